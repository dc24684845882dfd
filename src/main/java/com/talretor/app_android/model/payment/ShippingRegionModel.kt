/*
 * Describes a shipping region's fee, free-shipping amount and weight thresholds, weight standard
 * and priority; unlike PaymentTypeModel, activate defaults to true.
 */
package com.talretor.app_android.model.payment

data class ShippingRegionModel(
    var id: Int = 0,
    var name: String = "",
    var shipping_fee: Double = 0.0,
    var free_shipping_amount: Double = 0.0,
    var free_shipping_weight: Double = 0.0,
    var weight_standard: Double = 0.0,
    var activate: Boolean = true,
    var priority: Int = 0


)

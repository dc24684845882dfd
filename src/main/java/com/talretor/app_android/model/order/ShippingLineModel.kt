/*
 * Mutable record of one order's shipping line; every field defaults to zero or empty, so it can be
 * built with no arguments.
 */
package com.talretor.app_android.model.order

data class ShippingLineModel(
    var id: Int = 0,
    var create_time: String = "",
    var update_time: String = "",
    var instance_id: String = "",
    var method_id: String = "",
    var method_title: String = "",
    var total: Double = 0.0,
    var total_tax: Double = 0.0,


    )

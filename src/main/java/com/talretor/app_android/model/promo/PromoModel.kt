/*
 * Carries ten promotion values as a data class; generated equals and hashCode cover all of them,
 * including the three var fields.
 */
package com.talretor.app_android.model.promo

data class PromoModel(
    val condition_qty: Int,
    val free: Int,
    val freeshipping: Boolean,
    val limit: Int,
    var rule_id: Int,
    val special_price: Double,
    var new_customer: Boolean,
    val promo_type_id: Int,
    val rule_name: String,
    var image_url: String = ""
)

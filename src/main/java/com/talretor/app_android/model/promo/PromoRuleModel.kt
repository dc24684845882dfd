/*
 * Holds a rule's fields and its PromoTargetModel list together as one value.
 */
package com.talretor.app_android.model.promo

data class PromoRuleModel(
    val id: Int,
    val rule_name: String,
    val condition_amount: Double,
    val condition_qty: Int,
    val value: Double,
    val new_customer: Boolean,
    val limit : Int,
    val promo_type_id: Int,
    val promo_target_id: Int,
    val activate: Boolean,
    val priority: Int,
    var target: List<PromoTargetModel>
)

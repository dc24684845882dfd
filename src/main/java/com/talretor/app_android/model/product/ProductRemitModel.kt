/*
 * Carries one product's remit rule fields as a data class whose generated equality uses all
 * fourteen properties; only the two image strings are var with defaults, so callers may omit them
 * and assign them later.
 */
package com.talretor.app_android.model.product

data class ProductRemitModel(
    val condition_qty: Int,
    var image_url: String = "",
    val is_auckland: Boolean,
    val is_new_customer: Boolean,
    val is_other_area: Boolean,
    val is_vip: Boolean,
    val limit: Int,
    val remit_rule_desc: String,
    val remit_rule_id: Int,
    val remit_rule_name: String,
    val remit_rule_target_id: Int,
    val remit_rule_target_type: String,
    val remit_type_id: Int,
    var title_image_src: String = ""
)

/*
 * Holds one target entry; all five fields are read-only vals.
 */
package com.talretor.app_android.model.promo

data class PromoTargetModel(
    val id: Int,
    val target_id: Int,
    val target_type: String,
    val activate: Boolean,
    val priority: Int
)

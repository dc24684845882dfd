/*
 * Read-only data class of seven product tag fields, all used by generated equality.
 */
package com.talretor.app_android.model.product

data class ProductTagModel(
    val id: Int,
    val product_id: Int,
    val tag_id: Int,
    val tag_slug: String,
    val tag_name: String,
    val create_time: String,
    val update_time: String
)

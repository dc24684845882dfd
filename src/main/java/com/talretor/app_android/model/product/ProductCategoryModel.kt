/*
 * Immutable link between a product and a category; timestamps are kept as strings and every field
 * must be supplied.
 */
package com.talretor.app_android.model.product

data class ProductCategoryModel(
    val id: Int,
    val product_id: Int,
    val category_id: Int,
    val category_slug: String,
    val category_name: String,
    val create_time: String,
    val update_time: String
)

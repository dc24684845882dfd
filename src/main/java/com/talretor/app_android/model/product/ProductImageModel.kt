/*
 * Immutable link between a product and an image, holding the image name and source; no field has a
 * default.
 */
package com.talretor.app_android.model.product

data class ProductImageModel(
    val id: Int,
    val product_id: Int,
    val image_id: Int,
    val image_name: String,
    val image_src: String,
    val create_time: String,
    val update_time: String,
)

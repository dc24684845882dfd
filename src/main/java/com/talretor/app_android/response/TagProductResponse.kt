/*
 * Carries a status code, a message and a list of ProductModel entries.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.product.ProductModel

data class TagProductResponse(
    val code: Int,
    val msg: String,
    val data: List<ProductModel>
)

/*
 * Holds a status code, a message and a reassignable list of ProductModel items.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.product.ProductModel

data class BrandProductResponse(
    val code: Int,
    val msg: String,
    var data: List<ProductModel>
)

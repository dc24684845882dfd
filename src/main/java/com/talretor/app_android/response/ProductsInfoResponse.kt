/*
 * Holds a code and message with a read-only list of ProductModel items.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.product.ProductModel

data class ProductsInfoResponse(
    val code: Int,
    val msg: String,
    val data:  List<ProductModel>
)

/*
 * Carries a code and message with exactly one ProductModel, not a list.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.product.ProductModel

data class ProductResponse(
    val code: Int,
    val msg: String,
    val data:  ProductModel
)

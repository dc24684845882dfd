/*
 * Wraps a code and message around a read-only list of ProductModel entries.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.product.ProductModel

data class ProductRecommendResponse(
    val code: Int,
    val msg: String,
    val data:  List<ProductModel>
)

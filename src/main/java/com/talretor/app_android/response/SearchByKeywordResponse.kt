/*
 * Carries a status code, a message and a list of ProductModel results.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.product.ProductModel

data class SearchByKeywordResponse(
    val code: Int,
    val msg: String,
    val data: List<ProductModel> )

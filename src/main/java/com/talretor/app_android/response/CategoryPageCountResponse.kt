/*
 * Pairs a code and message with a map whose string keys hold Any-typed values.
 */
package com.talretor.app_android.response

data class CategoryPageCountResponse(
    val code: Int,
    val msg: String,
    val data: Map<String, Any>
)

/*
 * Holds a code and message with a read-only map from Int keys to Int values.
 */
package com.talretor.app_android.response

data class ProductCheckQtyResponse(
    val code: Int,
    val msg: String,
    val data:  Map<Int,Int>
)

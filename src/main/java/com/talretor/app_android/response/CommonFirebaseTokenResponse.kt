/*
 * Pairs a code and message with a string-keyed map whose values are typed Any.
 */
package com.talretor.app_android.response

data class CommonFirebaseTokenResponse(
    val code: Int,
    val msg: String,
    val data: Map<String, Any>
)

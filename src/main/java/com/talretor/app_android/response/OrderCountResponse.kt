/*
 * Holds just a status code and a message, with no data field.
 */
package com.talretor.app_android.response

data class OrderCountResponse(
    val code: Int,
    val msg: String
)

/*
 * Holds only a status code and a message, with no data payload.
 */
package com.talretor.app_android.response

data class TagResponse(
    val code: Int,
    val msg: String
)

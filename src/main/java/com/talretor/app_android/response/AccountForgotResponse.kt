/*
 * Holds a forgot-password reply made of a status code and message.
 */
package com.talretor.app_android.response

data class AccountForgotResponse(
    val code: Int,

    val msg: String
)

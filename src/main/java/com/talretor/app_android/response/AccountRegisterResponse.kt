/*
 * Holds a registration reply made of just a status code and message.
 */
package com.talretor.app_android.response

data class AccountRegisterResponse(
    val code: Int,

    val msg: String
)

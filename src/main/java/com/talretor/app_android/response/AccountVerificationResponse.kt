/*
 * Holds a verification reply made of just a status code and message.
 */
package com.talretor.app_android.response

data class AccountVerificationResponse(
    val code: Int,

    val msg: String
)

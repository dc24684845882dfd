/*
 * Wraps an AccountLoginData payload under an outer code and msg pair.
 */
package com.talretor.app_android.response

data class AccountLoginResponse(
    val code: Int,

    val msg: String,

    var data: AccountLoginData
)

/*
 * Holds an account existence check reply as only a code and message.
 */
package com.talretor.app_android.response

data class AccountExistResponse(
    val code: Int,

    val msg: String
)

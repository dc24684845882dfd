/*
 * Holds the inner login payload: status strings, a success flag and user.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.user.UserModel

data class AccountLoginData(
    var code: String,

    var message: String,

    var statusCode: Int,

    var success: Boolean,

    val data: UserModel
)

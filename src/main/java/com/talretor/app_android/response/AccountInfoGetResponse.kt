/*
 * Holds a reply with a status code, message and account info payload.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.user.AccountInfoModel

data class AccountInfoGetResponse(
    val code: Int,

    val msg: String,

    var data: AccountInfoModel,
)

/*
 * Holds a reply with a status code, a message and contact data.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.user.AccountContactModel

data class AccountContactGetResponse(
    val code: Int,

    val msg: String,

    var data: AccountContactModel,
)

/*
 * Holds a contact update reply: code, message and the contact model.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.user.AccountContactModel

data class AccountContactUpdateResponse(
    val code: Int,

    val msg: String,

    var data: AccountContactModel
)

/*
 * Wraps one AliveModel as data beside the status code and message.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.AliveModel

data class CommonAliveResponse(
    val code: Int,
    val msg: String,
    val data: AliveModel
)

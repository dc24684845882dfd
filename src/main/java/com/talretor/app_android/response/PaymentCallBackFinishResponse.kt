/*
 * Holds only a status code and a message, without any data field.
 */
package com.talretor.app_android.response

data class PaymentCallBackFinishResponse(
    val code: Int,
    val msg: String
)

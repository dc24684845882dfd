/*
 * Pairs an integer code with a message string, and carries no further data.
 */
package com.talretor.app_android.response

data class PaymentTransactionResponse(
    val code: Int,
    val msg: String,
)

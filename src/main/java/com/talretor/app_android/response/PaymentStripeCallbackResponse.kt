/*
 * Holds an integer code and a message string, with no data payload.
 */
package com.talretor.app_android.response

data class PaymentStripeCallbackResponse(
    val code: Int,
    val msg: String,
)

/*
 * Wraps a single clientSecret string and has no code or message fields.
 */
package com.talretor.app_android.response

data class StripeCreatePaymentIntentResponse(
    val clientSecret: String
)

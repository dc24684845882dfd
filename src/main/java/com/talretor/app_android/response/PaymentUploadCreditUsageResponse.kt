/*
 * Holds only an integer code and message, with no attached data field.
 */
package com.talretor.app_android.response

data class PaymentUploadCreditUsageResponse(
    val code: Int,
    val msg: String,
)

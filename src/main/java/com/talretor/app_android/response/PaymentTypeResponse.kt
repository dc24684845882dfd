/*
 * Bundles a code and message with a list of PaymentTypeModel; only data is var and can be
 * reassigned after construction.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.payment.PaymentTypeModel

data class PaymentTypeResponse(
    val code: Int,
    val msg: String,
    var data: List<PaymentTypeModel>
)

/*
 * Bundles a code and message with a list of PaymentTypeRemitModel; data is var, so it can be
 * reassigned.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.remit.PaymentTypeRemitModel

data class RemitResponse(
    val code: Int,
    val msg: String,
    var data: List<PaymentTypeRemitModel>
)

/*
 * Groups a description, order and customer ids, an integer amount and a fractional top-up; each
 * defaults to zero or empty.
 */
package com.talretor.app_android.model.payment

data class PaymentStripeIntentModel(
    var desc: String = "",
    var order_id: Int = 0,
    var customerID: Int = 0,
    var amount: Int = 0,
    var topup: Double = 0.0
)

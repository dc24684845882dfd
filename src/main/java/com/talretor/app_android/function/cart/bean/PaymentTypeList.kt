/*
 * Wraps one mutable, nullable list of PaymentTypeModel items and nothing else.
 */
package com.talretor.app_android.function.cart.bean

import com.talretor.app_android.model.payment.PaymentTypeModel

class PaymentTypeList(
    var paymentTypeList: List<PaymentTypeModel>?
)

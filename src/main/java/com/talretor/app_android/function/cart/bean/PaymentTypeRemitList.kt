/*
 * Wraps one mutable, nullable list of PaymentTypeRemitModel items, with no methods.
 */
package com.talretor.app_android.function.cart.bean

import com.talretor.app_android.model.remit.PaymentTypeRemitModel

class PaymentTypeRemitList(
    var paymentTypeRemitList:List<PaymentTypeRemitModel>?
) {
}

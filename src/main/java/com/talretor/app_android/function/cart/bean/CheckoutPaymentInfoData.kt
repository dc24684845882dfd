/*
 * Wraps one non-null AccountContactModel in a mutable property; it adds no behaviour.
 */
package com.talretor.app_android.function.cart.bean

import com.talretor.app_android.model.user.AccountContactModel

class CheckoutPaymentInfoData(
    var checkoutPaymentInfoData: AccountContactModel
) {
}

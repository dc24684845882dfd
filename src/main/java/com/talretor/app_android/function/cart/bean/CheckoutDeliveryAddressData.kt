/*
 * Wraps one non-null AccountContactModel in a mutable property, with no logic.
 */
package com.talretor.app_android.function.cart.bean

import com.talretor.app_android.model.user.AccountContactModel

class CheckoutDeliveryAddressData(
    var checkoutDeliveryAddressData: AccountContactModel
) {
}

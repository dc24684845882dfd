/*
 * Holds one mutable, nullable string named columnName and has no methods.
 */
package com.talretor.app_android.function.cart.bean

class CheckoutCreditColumn(
    var columnName: String?) {
}

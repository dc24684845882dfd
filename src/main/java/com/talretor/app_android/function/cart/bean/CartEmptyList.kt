/*
 * Wraps a single mutable string that may be null; nothing else happens here.
 */
package com.talretor.app_android.function.cart.bean

class CartEmptyList(
    var cartEmptyList: String?
)

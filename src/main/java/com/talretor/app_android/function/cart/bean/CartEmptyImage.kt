/*
 * Holds one mutable, non-null string named cartEmptyImage; no other logic.
 */
package com.talretor.app_android.function.cart.bean

class CartEmptyImage(
    var cartEmptyImage:String

)

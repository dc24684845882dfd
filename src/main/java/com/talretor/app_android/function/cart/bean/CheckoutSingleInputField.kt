/*
 * Holds a mutable Int icon, String label name and Boolean required flag.
 */
package com.talretor.app_android.function.cart.bean

class CheckoutSingleInputField(
    var labelIcon:Int,
    var labelName:String,
    var isRequired:Boolean
)

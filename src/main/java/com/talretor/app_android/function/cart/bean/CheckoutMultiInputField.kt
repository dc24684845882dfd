/*
 * Holds a mutable Int labelIcon, String labelName and Boolean isRequired flag.
 */
package com.talretor.app_android.function.cart.bean

class CheckoutMultiInputField(
    var labelIcon:Int,
    var labelName:String,
    var isRequired:Boolean
) {
}

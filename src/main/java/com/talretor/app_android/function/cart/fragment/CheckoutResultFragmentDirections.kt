/*
 * Provides the action from the result screen back to the cart, which carries no arguments.
 */
package com.talretor.app_android.function.cart.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class CheckoutResultFragmentDirections private constructor() {
  companion object {
    fun actionPaymentToCartFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_payment_to_cartFragment)
  }
}

/*
 * Provides the argument-free navigation action from the top-up checkout screen to payment as a
 * NavDirections object.
 */
package com.talretor.app_android.function.cart.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.talretor.app_android.R

class CheckoutTopupFragmentDirections private constructor() {
  companion object {
    fun actionCheckoutTopupFragmentToPayment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_checkoutTopupFragment_to_payment)
  }
}

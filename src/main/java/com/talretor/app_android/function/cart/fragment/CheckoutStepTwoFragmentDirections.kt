/*
 * Builds the navigation actions that leave the second checkout step. Two of them carry no
 * arguments. The action to the result screen carries paymentStatus and paymentValue as strings in
 * a Bundle. The class has a private constructor, so actions come only from the companion's factory
 * functions.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.talretor.app_android.R

class CheckoutStepTwoFragmentDirections private constructor() {
  companion object {
    fun actionCheckoutStepTwoFragmentToPayment() : NavDirections =
        ActionOnlyNavDirections(R.id.action_checkoutStepTwoFragment_to_payment)

    fun actionCheckoutStepTwoFragmentToCheckoutTopupFragment2() : NavDirections =
        ActionOnlyNavDirections(R.id.action_checkoutStepTwoFragment_to_checkoutTopupFragment2)

    fun actionCheckoutStepTwoFragmentToCheckoutResultFragment2(paymentStatus: String,
        paymentValue: String) : NavDirections =
        ActionCheckoutStepTwoFragmentToCheckoutResultFragment2(paymentStatus, paymentValue)
  }

  /**
   * Compares by both strings. It builds a new Bundle on each read of arguments, using keys that
   * must match the destination's argument names.
   */
  private data class ActionCheckoutStepTwoFragmentToCheckoutResultFragment2(
    val paymentStatus: String,
    val paymentValue: String
  ) : NavDirections {
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("paymentStatus", this.paymentStatus)
      result.putString("paymentValue", this.paymentValue)
      return result
    }

    override val actionId: Int get() =
        R.id.action_checkoutStepTwoFragment_to_checkoutResultFragment2
  }
}

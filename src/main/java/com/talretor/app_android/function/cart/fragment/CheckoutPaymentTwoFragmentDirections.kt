/*
 * Builds the navigation action from the second payment step to the result screen and carries the
 * payment status and value as string arguments. The Bundle keys must match the keys that
 * CheckoutResultFragmentArgs.fromBundle reads.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class CheckoutPaymentTwoFragmentDirections private constructor() {
  private data class ActionCheckoutPaymentTwoFragmentToCheckoutResultFragment(
    val paymentStatus: String,
    val paymentValue: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_checkoutPaymentTwoFragment_to_checkoutResultFragment

    /**
     * A new Bundle is built on each read, so callers never share one.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("paymentStatus", this.paymentStatus)
        result.putString("paymentValue", this.paymentValue)
        return result
      }
  }

  companion object {
    fun actionCheckoutPaymentTwoFragmentToCheckoutResultFragment(paymentStatus: String,
        paymentValue: String): NavDirections =
        ActionCheckoutPaymentTwoFragmentToCheckoutResultFragment(paymentStatus, paymentValue)
  }
}

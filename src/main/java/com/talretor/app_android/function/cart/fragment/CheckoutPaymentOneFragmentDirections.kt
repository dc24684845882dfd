/*
 * Builds the navigation requests that leave the first checkout payment screen. Each companion
 * factory returns a NavDirections whose actionId picks the navigation action and whose arguments
 * Bundle carries the given strings under fixed keys, so the destination must read those same keys.
 * The action without arguments uses ActionOnlyNavDirections.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class CheckoutPaymentOneFragmentDirections private constructor() {
  /**
   * Private data class, so callers see only NavDirections, and two requests with equal strings
   * compare equal.
   */
  private data class ActionCheckoutPaymentOneFragmentToCheckoutResultFragment(
    val paymentStatus: String,
    val paymentValue: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_checkoutPaymentOneFragment_to_checkoutResultFragment

    /**
     * The getter builds a new Bundle on every read, so changes to one returned Bundle never reach
     * later reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("paymentStatus", this.paymentStatus)
        result.putString("paymentValue", this.paymentValue)
        return result
      }
  }

  private data class ActionAccountSettingFragmentToWebViewFragment2(
    val webUrl: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_accountSettingFragment_to_webViewFragment2

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("webUrl", this.webUrl)
        return result
      }
  }

  companion object {
    fun actionCheckoutPaymentOneFragmentToCheckoutPaymentTwoFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_checkoutPaymentOneFragment_to_checkoutPaymentTwoFragment)

    fun actionCheckoutPaymentOneFragmentToCheckoutResultFragment(paymentStatus: String,
        paymentValue: String): NavDirections =
        ActionCheckoutPaymentOneFragmentToCheckoutResultFragment(paymentStatus, paymentValue)

    fun actionAccountSettingFragmentToWebViewFragment2(webUrl: String): NavDirections =
        ActionAccountSettingFragmentToWebViewFragment2(webUrl)
  }
}

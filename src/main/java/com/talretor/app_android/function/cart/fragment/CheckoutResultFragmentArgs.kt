/*
 * Holds the two strings that the result screen receives and converts them to and from a Bundle
 * under the keys paymentStatus and paymentValue. fromBundle needs both keys with non-null values,
 * so every navigation to the screen must supply both.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class CheckoutResultFragmentArgs(
  val paymentStatus: String,
  val paymentValue: String
) : NavArgs {
  /**
   * This writes the same keys that fromBundle reads, so a round trip through a Bundle gives back
   * an equal object.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("paymentStatus", this.paymentStatus)
    result.putString("paymentValue", this.paymentValue)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): CheckoutResultFragmentArgs {
      bundle.setClassLoader(CheckoutResultFragmentArgs::class.java.classLoader)
      // An absent key and a key mapped to null each throw IllegalArgumentException, with different
      // messages.
      val __paymentStatus : String?
      if (bundle.containsKey("paymentStatus")) {
        __paymentStatus = bundle.getString("paymentStatus")
        if (__paymentStatus == null) {
          throw IllegalArgumentException("Argument \"paymentStatus\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"paymentStatus\" is missing and does not have an android:defaultValue")
      }
      val __paymentValue : String?
      if (bundle.containsKey("paymentValue")) {
        __paymentValue = bundle.getString("paymentValue")
        if (__paymentValue == null) {
          throw IllegalArgumentException("Argument \"paymentValue\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"paymentValue\" is missing and does not have an android:defaultValue")
      }
      return CheckoutResultFragmentArgs(__paymentStatus, __paymentValue)
    }
  }
}

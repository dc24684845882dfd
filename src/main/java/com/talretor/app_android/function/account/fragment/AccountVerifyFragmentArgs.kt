/*
 * Holds the email and password passed to the verify screen and converts them to and from a bundle
 * under the keys "userEmail" and "userPassword". A bundle written by toBundle therefore reads back
 * into an equal object.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountVerifyFragmentArgs(
  public val userEmail: String,
  public val userPassword: String
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("userEmail", this.userEmail)
    result.putString("userPassword", this.userPassword)
    return result
  }

  companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): AccountVerifyFragmentArgs {
      // The class loader is set before any value is read from the bundle.
      bundle.setClassLoader(AccountVerifyFragmentArgs::class.java.classLoader)
      val __userEmail : String?
      if (bundle.containsKey("userEmail")) {
        __userEmail = bundle.getString("userEmail")
        if (__userEmail == null) {
          throw IllegalArgumentException("Argument \"userEmail\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"userEmail\" is missing and does not have an android:defaultValue")
      }
      val __userPassword : String?
      if (bundle.containsKey("userPassword")) {
        __userPassword = bundle.getString("userPassword")
        if (__userPassword == null) {
          throw IllegalArgumentException("Argument \"userPassword\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"userPassword\" is missing and does not have an android:defaultValue")
      }
      return AccountVerifyFragmentArgs(__userEmail, __userPassword)
    }
  }
}

/*
 * Carries the single required webUrl navigation argument to and from a Bundle under the key
 * "webUrl". toBundle writes it, and fromBundle reads it back, throwing IllegalArgumentException
 * for a missing key or a null value instead of returning null.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
  val webUrl: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("webUrl", this.webUrl)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
      // The bundle's class loader is set before reading, so its contents are read with this
      // class's loader.
      bundle.setClassLoader(WebViewFragmentArgs::class.java.classLoader)
      val __webUrl : String?
      if (bundle.containsKey("webUrl")) {
        __webUrl = bundle.getString("webUrl")
        if (__webUrl == null) {
          throw IllegalArgumentException("Argument \"webUrl\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"webUrl\" is missing and does not have an android:defaultValue")
      }
      return WebViewFragmentArgs(__webUrl)
    }
  }
}

/*
 * Supplies typed navigation actions that lead away from the settings screen. Only the web view
 * action carries data, packing its address into the bundle it hands to the navigation controller.
 * The account and login actions carry just an action id.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class AccountSettingFragmentDirections private constructor() {
  private data class ActionAccountSettingFragmentToWebViewFragment2(
    public val webUrl: String
  ) : NavDirections {
    override public val actionId: Int get() = R.id.action_accountSettingFragment_to_webViewFragment2

    override public val arguments: Bundle get() {
      val result = Bundle()
      // The receiving destination must read the address under this same "webUrl" key.
      result.putString("webUrl", this.webUrl)
      return result
    }
  }

  companion object {
    public fun actionAccountSettingFragmentToWebViewFragment2(webUrl: String): NavDirections =
        ActionAccountSettingFragmentToWebViewFragment2(webUrl)

    public fun actionAccountSettingFragmentToAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountSettingFragment_to_accountFragment)

    public fun actionAccountSettingFragmentToLogin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountSettingFragment_to_login)
  }
}

/*
 * Builds the navigation action from the account verify screen to the login screen, with an
 * originDestination string that defaults to "cart". Callers use the companion factory, and the
 * private data class supplies the action id and packs the argument into a Bundle.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class AccountVerifyFragmentDirections private constructor() {
  private data class ActionAccountVerifyFragmentToAccountLoginFragment(
    val originDestination: String = "cart"
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_accountVerifyFragment_to_accountLoginFragment

    /**
     * A new Bundle is built on each read, so changing a returned Bundle does not change the
     * action.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("originDestination", this.originDestination)
      return result
    }
  }

  companion object {
    fun actionAccountVerifyFragmentToAccountLoginFragment(originDestination: String = "cart"):
        NavDirections = ActionAccountVerifyFragmentToAccountLoginFragment(originDestination)
  }
}

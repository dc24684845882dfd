/*
 * Builds the navigation directions for the two actions that leave the register screen. Each
 * private data class stores its values, packs them into a Bundle under fixed string keys and
 * reports its action id. Because the classes are private, the companion factory functions are the
 * way callers create them.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import com.talretor.app_android.R

class AccountRegisterFragmentDirections private constructor() {
    /**
     * The keys "userEmail" and "userPassword" must match the argument names the verify destination
     * reads.
     */
    private data class ActionAccountRegisterFragmentToAccountVerifyFragment(val userEmail: String, val userPassword: String) : NavDirections {
    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("userEmail", this.userEmail)
        result.putString("userPassword", this.userPassword)
        return result
        }
    /**
     * The action id is what the navigation controller uses to find the target.
     */
    override val actionId: Int get() = R.id.action_accountRegisterFragment_to_accountVerifyFragment
    }

    /**
     * The origin value is stored under "originDestination" for the login screen.
     */
    private data class ActionAccountRegisterFragmentToAccountLoginFragment(val originDestination:
            String) : NavDirections {
    override val arguments: Bundle get() {
        val result = Bundle()
        result.putString("originDestination", this.originDestination)
        return result
        }
    override val actionId: Int get() = R.id.action_accountRegisterFragment_to_accountLoginFragment
    }

    companion object {
    /**
     * If no origin is given it defaults to "cart". The register screen passes "register".
     */
    fun actionAccountRegisterFragmentToAccountLoginFragment(originDestination: String = "cart"):
    NavDirections = ActionAccountRegisterFragmentToAccountLoginFragment(originDestination)

    fun actionAccountRegisterFragmentToAccountVerifyFragment(userEmail: String, userPassword:
            String): NavDirections = ActionAccountRegisterFragmentToAccountVerifyFragment(userEmail,
    userPassword)
    }
}

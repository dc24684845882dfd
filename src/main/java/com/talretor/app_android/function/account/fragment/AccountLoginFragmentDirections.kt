/*
 * Wraps four navigation action ids from the login screen as argument-free NavDirections for
 * NavController.navigate; each call builds a new ActionOnlyNavDirections.
 */
package com.talretor.app_android.function.account.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.talretor.app_android.R

class AccountLoginFragmentDirections private constructor() {
    companion object {
        /**
         * Used by the register label in AccountLoginFragment.
         */
        fun actionAccountLoginFragmentToAccountRegisterFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_accountLoginFragment_to_accountRegisterFragment)

        fun actionAccountLoginFragmentToAccountFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_accountLoginFragment_to_accountFragment)

        fun actionLoginToAccountFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_login_to_accountFragment)

        fun actionLoginToCartFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_login_to_cartFragment)
    }
}

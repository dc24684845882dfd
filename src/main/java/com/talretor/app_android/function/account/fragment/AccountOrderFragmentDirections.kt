/*
 * Wraps the one action from the order list to the order item screen as argument-free
 * NavDirections.
 */
package com.talretor.app_android.function.account.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.talretor.app_android.R

class AccountOrderFragmentDirections private constructor() {
    companion object {
        fun actionAccountOrderFragmentToAccountOrderItemFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_accountOrderFragment_to_accountOrderItemFragment)
    }
}

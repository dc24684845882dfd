/*
 * Provides the argument-free navigation action from checkout to the second checkout step.
 */
package com.talretor.app_android.function.cart.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class CheckoutFragmentDirections private constructor() {
    companion object {
        fun actionCheckoutFragmentToCheckoutStepTwoFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_checkoutFragment_to_checkoutStepTwoFragment)
    }
}

/*
 * Builds NavDirections objects for the navigation actions that leave the cart screen. Callers
 * reach them only through the companion factory functions, because the class constructor and both
 * argument-carrying data classes are private. Each result pairs an action id from R.id with the
 * Bundle of arguments for that action. The three actions without arguments use
 * ActionOnlyNavDirections, which needs only the id.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class CartFragmentDirections private constructor() {
    private data class ActionCartFragmentToProductsDetailFragment3(val productID: Int, val productTitle: String) : NavDirections {
        override val actionId: Int = R.id.action_cartFragment_to_productsDetailFragment3

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read of arguments, so callers never share one
                // instance; equal productID and productTitle make two directions equal.
                val result = Bundle()
                result.putInt("productID", this.productID)
                result.putString("productTitle", this.productTitle)
                return result
            }
    }

    private data class ActionCartFragmentToCartRemitProductsListFragment(val targetID: Int, val targetType: String) : NavDirections {
        override val actionId: Int = R.id.action_cartFragment_to_cartRemitProductsListFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The keys targetID and targetType are the names the values are stored under, so
                // any code reading them must use the same strings.
                result.putInt("targetID", this.targetID)
                result.putString("targetType", this.targetType)
                return result
            }
    }

    companion object {
        fun actionCartFragmentToCheckoutFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_cartFragment_to_checkoutFragment)

        fun actionCartFragmentToProductsDetailFragment3(productID: Int, productTitle: String): NavDirections = ActionCartFragmentToProductsDetailFragment3(productID, productTitle)

        fun actionCartFragmentToCheckoutTopupFragment2(): NavDirections = ActionOnlyNavDirections(R.id.action_cartFragment_to_checkoutTopupFragment2)

        fun actionCartFragmentToLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_cartFragment_to_login)

        fun actionCartFragmentToCartRemitProductsListFragment(targetID: Int, targetType: String): NavDirections = ActionCartFragmentToCartRemitProductsListFragment(targetID, targetType)
    }
}

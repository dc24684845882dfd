/*
 * Builds the navigation action from the product list to the product detail screen. The action
 * carries the product's ID and title in its argument bundle as "productID" and "productTitle".
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class CartRemitProductsListFragmentDirections private constructor() {
    companion object {
        /**
         * The only way to get this action, since both the outer constructor and the data class are
         * private.
         */
        fun actionCartRemitProductsListFragmentToProductsDetailFragment3(productID: Int, productTitle: String): NavDirections {
            return ActionCartRemitProductsListFragmentToProductsDetailFragment3(productID, productTitle )
        }
    }

    private data class ActionCartRemitProductsListFragmentToProductsDetailFragment3(
            val productID: Int,
            val productTitle: String
    ) : NavDirections {
        /**
         * A new Bundle is built each time the arguments are read.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt("productID", this.productID)
            result.putString("productTitle", this.productTitle)
            return result
        }

        override val actionId: Int get() =
            R.id.action_cartRemitProductsListFragment_to_productsDetailFragment3
    }
}

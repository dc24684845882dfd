/*
 * Builds the single navigation request from the product list to the product detail screen, packing
 * the product ID and title into its arguments. The private constructor leaves the companion
 * factory as the only way to create it.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class ProductsListFragmentDirections private constructor() {
    private data class ActionProductsListFragmentToProductsDetailFragment(
        val productID: Int,
        val productTitle: String
    ) : NavDirections {
        override val actionId = R.id.action_productsListFragment_to_productsDetailFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // A new Bundle is built on every read of arguments.
                result.putInt("productID", this.productID)
                result.putString("productTitle", this.productTitle)
                return result
            }
    }

    companion object {
        fun actionProductsListFragmentToProductsDetailFragment(
            productID: Int,
            productTitle: String
        ): NavDirections = ActionProductsListFragmentToProductsDetailFragment(productID, productTitle)
    }
}

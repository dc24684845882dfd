/*
 * Builds the navigation step from the home products list to the product detail screen. The public
 * factory wraps a product ID and title in a private NavDirections whose action ID selects the
 * graph action.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle

import androidx.navigation.NavDirections

import com.talretor.app_android.R

class HomeProductsListFragmentDirections private constructor() {
    private data class ActionHomeProductsListFragmentToProductsDetailFragment4(
            val productID: Int,
            val productTitle: String) : NavDirections {
        override val actionId: Int get() = R.id.action_homeProductsListFragment_to_productsDetailFragment4

        /**
         * These keys match the ones ProductsDetailFragmentArgs.fromBundle requires, so renaming
         * one side makes that read throw.
         */
        override val arguments: Bundle get() {
            val result = Bundle()
            result.putInt("productID", this.productID)
            result.putString("productTitle", this.productTitle)
            return result
        }
    }

    companion object {
        fun actionHomeProductsListFragmentToProductsDetailFragment4(productID: Int, productTitle: String): NavDirections =
                ActionHomeProductsListFragmentToProductsDetailFragment4(productID, productTitle)

    }
}

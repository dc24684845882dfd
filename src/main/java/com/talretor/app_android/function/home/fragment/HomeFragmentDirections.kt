/*
 * Builds the navigation requests that lead away from the home screen to four places: product
 * detail, search results, a web view and a filtered product list. Each private data class pairs
 * one fixed action resource ID with a Bundle that holds its arguments. Callers reach these classes
 * only through the companion factory functions, which return the plain NavDirections type. The
 * result is then handed to a NavController, which reads actionId and arguments from it.
 */
package com.talretor.app_android.function.home.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

/**
 * The private constructor stops anyone from creating an instance, so the companion functions are
 * the only entry point.
 */
class HomeFragmentDirections private constructor() {
    private data class ActionHomeFragmentToProductsDetailFragment4(
        val productID: Int,
        val productTitle: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_homeFragment_to_productsDetailFragment4

        /**
         * A new Bundle is built each time this is read, so changing one returned Bundle has no
         * effect on the next. The values go in under the exact key strings "productID" and
         * "productTitle".
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("productID", this.productID)
                result.putString("productTitle", this.productTitle)
                return result
            }
    }

    private data class ActionHomeFragmentToSearchResultsFragment2(
        val searchQuery: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_homeFragment_to_searchResultsFragment2

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("searchQuery", this.searchQuery)
                return result
            }
    }

    private data class ActionHomeFragmentToWebViewFragment(
        val webUrl: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_homeFragment_to_webViewFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("webUrl", this.webUrl)
                return result
            }
    }

    /**
     * Both IDs are always written, so the receiver gets two ints even when only one filter is
     * meant. Because this is a data class, two requests with equal tagID and brandID are equal.
     */
    private data class ActionHomeFragmentToHomeProductsListFragment(
        val tagID: Int,
        val brandID: Int
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_homeFragment_to_homeProductsListFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("tagID", this.tagID)
                result.putInt("brandID", this.brandID)
                return result
            }
    }

    /**
     * Each factory declares NavDirections as its return type, so the private classes never appear
     * in callers' code.
     */
    companion object {
        fun actionHomeFragmentToProductsDetailFragment4(productID: Int, productTitle: String):
            NavDirections =
            ActionHomeFragmentToProductsDetailFragment4(productID, productTitle)

        fun actionHomeFragmentToSearchResultsFragment2(searchQuery: String): NavDirections =
            ActionHomeFragmentToSearchResultsFragment2(searchQuery)

        fun actionHomeFragmentToWebViewFragment(webUrl: String): NavDirections =
            ActionHomeFragmentToWebViewFragment(webUrl)

        fun actionHomeFragmentToHomeProductsListFragment(tagID: Int, brandID: Int): NavDirections =
            ActionHomeFragmentToHomeProductsListFragment(tagID, brandID)
    }
}

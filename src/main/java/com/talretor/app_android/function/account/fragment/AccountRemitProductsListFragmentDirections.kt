/*
 * Builds the NavDirections for moving from the products list to the product detail screen. The
 * private constructor and private data class leave the companion factory as the only way to create
 * one.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class AccountRemitProductsListFragmentDirections private constructor() {
    private data class ActionAccountRemitProductsListFragmentToAccountRecProductsDetailFragment(
        val productID: Int,
        val productTitle: String
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_accountRemitProductsListFragment_to_accountRecProductsDetailFragment

        /**
         * A new Bundle is built on each read, holding productID and productTitle under those key
         * names.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putInt("productID", this.productID)
                result.putString("productTitle", this.productTitle)
                return result
            }
    }

    companion object {
        fun actionAccountRemitProductsListFragmentToAccountRecProductsDetailFragment(
            productID: Int,
            productTitle: String
        ): NavDirections =
            ActionAccountRemitProductsListFragmentToAccountRecProductsDetailFragment(productID, productTitle)
    }
}

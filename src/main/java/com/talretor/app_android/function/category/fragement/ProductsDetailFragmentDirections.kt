/*
 * Builds the navigation requests of the product detail screen: the cart action carries no
 * arguments, while the detail-to-detail action carries a product ID and title. With the
 * constructor private, the companion factories are the only entry point.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

class ProductsDetailFragmentDirections private constructor() {
    private data class ActionProductsDetailPageToProductsDetailPage(
        val productID: Int,
        val productTitle: String
    ) : NavDirections {
        override val actionId = R.id.action_productsDetailPage_to_productsDetailPage

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Each read of arguments builds a new Bundle, and these keys must match the names
                // the target screen reads.
                result.putInt("productID", this.productID)
                result.putString("productTitle", this.productTitle)
                return result
            }
    }

    companion object {
        fun actionProductDetailPageToCart(): NavDirections =
            ActionOnlyNavDirections(R.id.action_productDetailPage_to_cart)

        fun actionProductsDetailPageToProductsDetailPage(
            productID: Int,
            productTitle: String
        ): NavDirections = ActionProductsDetailPageToProductsDetailPage(productID, productTitle)
    }
}

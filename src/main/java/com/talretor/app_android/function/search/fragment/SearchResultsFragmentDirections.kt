/*
 * Builds the navigation action from the search results screen to the product detail screen,
 * packing the product id and title into the arguments Bundle.
 */
package com.talretor.app_android.function.search.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import com.talretor.app_android.R

class SearchResultsFragmentDirections private constructor() {
  /**
   * This class is private, so callers get it only as NavDirections through the companion factory,
   * and arguments builds a new Bundle on every read.
   */
  private data class ActionSearchResultsFragment2ToProductsDetailFragment4(
    val productID: Int,
    val productTitle: String
  ) : NavDirections {
    override val actionId: Int
      get() = R.id.action_searchResultsFragment2_to_productsDetailFragment4

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putInt("productID", this.productID)
        result.putString("productTitle", this.productTitle)
        return result
      }
  }

  companion object {
    fun actionSearchResultsFragment2ToProductsDetailFragment4(productID: Int,
        productTitle: String): NavDirections = ActionSearchResultsFragment2ToProductsDetailFragment4(productID, productTitle)
  }
}

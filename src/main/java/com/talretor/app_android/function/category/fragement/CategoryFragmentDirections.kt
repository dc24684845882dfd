/*
 * Builds the navigation action from the category screen to the product list, carrying the chosen
 * category id in a Bundle under the key categoryID.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talretor.app_android.R

/**
 * Private constructor: actions come only from the companion factory.
 */
class CategoryFragmentDirections private constructor() {
  private data class ActionCategoryFragment2ToProductsListFragment2(
    val categoryID: Int
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_categoryFragment2_to_productsListFragment2

    override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("categoryID", this.categoryID)
      return result
    }
  }

  companion object {
    fun actionCategoryFragment2ToProductsListFragment2(categoryID: Int): NavDirections =
        ActionCategoryFragment2ToProductsListFragment2(categoryID)
  }
}

/*
 * Provides NavDirections factories for the navigation actions that leave the account screen.
 * Actions without arguments use ActionOnlyNavDirections holding only the action id. The two
 * actions with arguments use private data classes that build a Bundle each time arguments is read.
 * Callers pass the returned NavDirections to NavController.navigate.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.talretor.app_android.R

/**
 * The private constructor stops instantiation, so the factories are reached only through the
 * companion.
 */
class AccountFragmentDirections private constructor() {
  companion object {
    fun actionAccountFragmentToAccountRecProductsDetailFragment(productID: Int, productTitle: String): NavDirections = ActionAccountFragmentToAccountRecProductsDetailFragment(productID,
        productTitle)

    fun actionAccountFragmentToAccountSettingFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountFragment_to_accountSettingFragment)

    fun actionAccountFragmentToWishlistFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountFragment_to_wishlistFragment)

    fun actionAccountFragmentToAccountOrderFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountFragment_to_accountOrderFragment)

    fun actionAccountFragmentToLogin(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountFragment_to_login)

    fun actionAccountFragmentToCheckoutTopupFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountFragment_to_checkoutTopupFragment)

    fun actionAccountFragmentToAccountFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_accountFragment_to_accountFragment)

    fun actionAccountFragmentToAccountRemitProductsListFragment(targetID: Int, targetType: String): NavDirections = ActionAccountFragmentToAccountRemitProductsListFragment(targetID,
        targetType)
  }

  /**
   * As a data class, two instances with the same productID and productTitle compare equal.
   */
  private data class ActionAccountFragmentToAccountRecProductsDetailFragment(
    val productID: Int,
    val productTitle: String
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_accountFragment_to_accountRecProductsDetailFragment

    /**
     * A fresh Bundle is built on each read. The keys must match the argument names the destination
     * reads. For example, productID 42 is stored as an Int under "productID".
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("productID", this.productID)
      result.putString("productTitle", this.productTitle)
      return result
    }
  }

  private data class ActionAccountFragmentToAccountRemitProductsListFragment(
    val targetID: Int,
    val targetType: String
  ) : NavDirections {
    override val actionId: Int get() = R.id.action_accountFragment_to_accountRemitProductsListFragment

    /**
     * Follows the same pattern, storing targetID as an Int and targetType as a String under keys
     * with those exact names.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putInt("targetID", this.targetID)
      result.putString("targetType", this.targetType)
      return result
    }
  }
}

/*
 * Holds the single required argument of the product list screen and converts it to and from a
 * Bundle under the key "categoryID".
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProductsListFragmentArgs(
    val categoryID: Int
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("categoryID", this.categoryID)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductsListFragmentArgs {
            bundle.classLoader = ProductsListFragmentArgs::class.java.classLoader
            val __categoryID : Int
            if (bundle.containsKey("categoryID")) {
                __categoryID = bundle.getInt("categoryID")
            } else {
                // A bundle without the key cannot produce arguments, so reading them fails here
                // instead of defaulting to zero.
                throw IllegalArgumentException("Required argument \"categoryID\" is missing and does not have an android:defaultValue")
            }
            return ProductsListFragmentArgs(__categoryID)
        }
    }
}

/*
 * Holds the product ID and title passed to the product detail screen and converts them to and from
 * a Bundle. Neither argument has a default, so fromBundle throws IllegalArgumentException when
 * either key is missing or the title is null.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle

import androidx.navigation.NavArgs

data class ProductsDetailFragmentArgs(val productID: Int,
                                      val productTitle: String) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("productID", this.productID)
        result.putString("productTitle", this.productTitle)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("unused")
        fun fromBundle(bundle: Bundle): ProductsDetailFragmentArgs {
            bundle.classLoader = ProductsDetailFragmentArgs::class.java.classLoader
            val __productID : Int
            // The key is checked first because getInt yields 0 for a missing key, which could not
            // be told apart from a real ID of 0.
            if (bundle.containsKey("productID")) {
                __productID = bundle.getInt("productID")
            } else {
                throw IllegalArgumentException("Required argument \"productID\" is missing and does not have an android:defaultValue")
            }
            val __productTitle : String?
            if (bundle.containsKey("productTitle")) {
                __productTitle = bundle.getString("productTitle")
                // A key that is present with a null value still fails, so the non-null
                // productTitle property never receives null.
                if (__productTitle == null) {
                    throw IllegalArgumentException("Argument \"productTitle\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"productTitle\" is missing and does not have an android:defaultValue")
            }
            return ProductsDetailFragmentArgs(__productID, __productTitle)
        }
    }
}

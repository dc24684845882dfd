/*
 * Holds the tag ID and brand ID passed to the home products list screen and converts them to and
 * from a Bundle. toBundle and fromBundle use the same key strings, so a key renamed in one must be
 * renamed in the other.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle

import androidx.navigation.NavArgs

data class HomeProductsListFragmentArgs(val tagID: Int,
                                        val brandID: Int) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("tagID", this.tagID)
        result.putInt("brandID", this.brandID)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("unused")
        fun fromBundle(bundle: Bundle): HomeProductsListFragmentArgs {
            bundle.classLoader = HomeProductsListFragmentArgs::class.java.classLoader
            val __tagID : Int
            // The key is checked first because getInt returns 0 for a missing key, which could not
            // be told apart from a real ID of 0.
            if (bundle.containsKey("tagID")) {
                __tagID = bundle.getInt("tagID")
            } else {
                throw IllegalArgumentException("Required argument \"tagID\" is missing and does not have an android:defaultValue")
            }
            val __brandID : Int
            if (bundle.containsKey("brandID")) {
                __brandID = bundle.getInt("brandID")
            } else {
                throw IllegalArgumentException("Required argument \"brandID\" is missing and does not have an android:defaultValue")
            }
            return HomeProductsListFragmentArgs(__tagID, __brandID)
        }
    }
}

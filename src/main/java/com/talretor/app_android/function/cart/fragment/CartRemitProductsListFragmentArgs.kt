/*
 * Holds the two arguments the product list screen needs, and converts them to and from a Bundle
 * under the keys "targetID" and "targetType". fromBundle requires both keys. It throws
 * IllegalArgumentException when either key is absent or when targetType is null.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class CartRemitProductsListFragmentArgs(
    val targetID: Int,
    val targetType: String
) : NavArgs {
    /**
     * Writes the same keys that fromBundle reads, so a round trip gives back an equal object.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("targetID", this.targetID)
        result.putString("targetType", this.targetType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CartRemitProductsListFragmentArgs {
            // Sets the bundle's class loader before any value is read.
            bundle.classLoader = CartRemitProductsListFragmentArgs::class.java.classLoader
            val __targetID : Int
            if (bundle.containsKey("targetID")) {
                __targetID = bundle.getInt("targetID")
            } else {
                throw IllegalArgumentException("Required argument \"targetID\" is missing and does not have an android:defaultValue")
            }
            val __targetType : String?
            if (bundle.containsKey("targetType")) {
                __targetType = bundle.getString("targetType")
                if (__targetType == null) {
                    throw IllegalArgumentException("Argument \"targetType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"targetType\" is missing and does not have an android:defaultValue")
            }
            return CartRemitProductsListFragmentArgs(__targetID, __targetType)
        }
    }
}

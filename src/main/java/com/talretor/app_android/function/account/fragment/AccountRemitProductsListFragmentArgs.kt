/*
 * Carries the two navigation arguments of the products list screen, targetID and targetType,
 * between a Bundle and a typed object. toBundle writes the same keys that fromBundle reads, so the
 * two round-trip.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import androidx.navigation.NavArgs

data class AccountRemitProductsListFragmentArgs(
    val targetID: Int,
    val targetType: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("targetID", this.targetID)
        result.putString("targetType", this.targetType)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountRemitProductsListFragmentArgs {
            bundle.setClassLoader(AccountRemitProductsListFragmentArgs::class.java.classLoader)
            val __targetID : Int
            // The key is checked first because getInt returns 0 for a missing key, which could not
            // be told apart from a real id of 0.
            if (bundle.containsKey("targetID")) {
                __targetID = bundle.getInt("targetID")
            } else {
                throw IllegalArgumentException("Required argument \"targetID\" is missing and does not have an android:defaultValue")
            }
            val __targetType : String?
            if (bundle.containsKey("targetType")) {
                __targetType = bundle.getString("targetType")
                // A present key holding null is rejected as well, so targetType is never null once
                // built.
                if (__targetType == null) {
                    throw IllegalArgumentException("Argument \"targetType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"targetType\" is missing and does not have an android:defaultValue")
            }
            return AccountRemitProductsListFragmentArgs(__targetID, __targetType)
        }
    }
}

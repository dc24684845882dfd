/*
 * Carries the login screen's single navigation argument, originDestination, to and from a Bundle
 * under the key "originDestination", with "cart" as its default.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

data class AccountLoginFragmentArgs(
    val originDestination: String = "cart"
) : NavArgs {
    /**
     * The key is always written, so reading this bundle back with fromBundle returns the same
     * value and never the default.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("originDestination", this.originDestination)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AccountLoginFragmentArgs {
            bundle.setClassLoader(AccountLoginFragmentArgs::class.java.classLoader)
            val __originDestination : String?
            if (bundle.containsKey("originDestination")) {
                __originDestination = bundle.getString("originDestination")
                if (__originDestination == null) {
                    throw IllegalArgumentException("Argument \"originDestination\" is marked as non-null but was passed a null value.")
                }
            } else {
                __originDestination = "cart"
            }
            return AccountLoginFragmentArgs(__originDestination)
        }
    }
}

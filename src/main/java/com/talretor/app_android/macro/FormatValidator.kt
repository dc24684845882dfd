/*
 * Email check using Android's EMAIL_ADDRESS pattern against the whole string.
 */
package com.talretor.app_android.macro

import android.util.Patterns

object FormatValidator {
    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/*
 * Helpers for the walkthrough screens: turning full-screen on or off for a window, and a one-shot
 * first-run check kept in the "share" preferences.
 */
package com.talretor.app_android.function.walkthrough

import android.content.Context
import android.view.Window
import android.view.WindowManager

object WalkthroughFunction {

    fun hideStatusBar(window: Window) {
        // Reassigning attributes makes the window apply the change, and OR leaves the other flags
        // as they were.
        window.attributes = window.attributes.apply {
            flags = flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
        }
    }

    fun showStatusBar(window: Window) {
        window.attributes = window.attributes.apply {
            flags = flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
        }
    }

    fun isFirstRun(context: Context): Boolean {
        val sharedPreferences = context.getSharedPreferences("share", Context.MODE_PRIVATE)
        val isFirstRun = sharedPreferences.getBoolean("isFirstRun", true)
        val editor = sharedPreferences.edit()
        // Reading also consumes the flag: the first call writes false and returns true, and later
        // calls read false.
        if (isFirstRun) {
            editor.putBoolean("isFirstRun", false)
            editor.apply()
            return true
        }
        return false
    }
}

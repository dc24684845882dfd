/*
 * Disables a view for one second to block repeated taps, then re-enables it on the main thread.
 */
package com.talretor.app_android.manager.ui

import android.os.Handler
import android.os.Looper
import android.view.View

fun buttonDisableOneMoment(btn: View) {
    btn.isEnabled = false
    Handler(Looper.getMainLooper()).postDelayed({
        btn.isEnabled = true
    }, 1000)
}

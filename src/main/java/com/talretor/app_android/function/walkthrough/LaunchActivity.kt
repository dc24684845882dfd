/*
 * Shows a launch screen without the status bar, then after 1.5 seconds opens the walkthrough on
 * the first run or the main screen otherwise, and finishes itself.
 */
package com.talretor.app_android.function.walkthrough

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.talretor.app_android.R
import com.talretor.app_android.function.MainActivity

class LaunchActivity : AppCompatActivity() {

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WalkthroughFunction.hideStatusBar(window)
        setContentView(R.layout.activity_launch)
        // onDestroy clears this handler, so leaving before the delay ends cancels the redirect.
        handler.postDelayed({ redirectTo() }, 1500)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    private fun redirectTo() {
        val intent = Intent()
        // isFirstRun also flips the stored flag, so later launches go to MainActivity.
        if (WalkthroughFunction.isFirstRun(this)) {
            intent.setClass(this, WalkthroughActivity::class.java)
        } else {
            intent.setClass(this, MainActivity::class.java)
        }
        startActivity(intent)
        finish()
    }

}

package com.talretor.app_android.function.walkthrough

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.talretor.app_android.R
import com.talretor.app_android.function.MainActivity

class LaunchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WalkthroughFunction.hideStatusBar(window)
        setContentView(R.layout.activity_launch)
        val handler = Handler()
        handler.postDelayed({ redirectTo() }, 1500)
    }

    private fun redirectTo() {
        val intent = Intent()
        if (WalkthroughFunction.isFirstRun(this)) {
            intent.setClass(this, WalkthroughActivity::class.java)
        } else {
            intent.setClass(this, MainActivity::class.java)
        }
        startActivity(intent)
        finish()
    }

}

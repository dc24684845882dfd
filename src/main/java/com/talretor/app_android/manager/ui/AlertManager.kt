/*
 * Shows short banner alerts over the current activity with the Alerter library, so
 * ContextManager.activity must be non-null when show runs. The helpers fix the message, color and
 * a two-second duration for common cases.
 */
package com.talretor.app_android.manager.ui

import com.talretor.app_android.R
import com.talretor.app_android.manager.ContextManager
import com.tapadoo.alerter.Alerter

object AlertManager {
    fun show(
        title: String = "",
        desc: String = "",
        backgroundColor: Int = R.color.colorAccent,
        duration: Long = 1000
    ) {

        val alert = Alerter.create(ContextManager.activity!!)
        // An empty title or description is left out, so the banner shows only the parts given.
        if (title.isNotEmpty()) {
            alert.setTitle(title)
        }
        if (desc.isNotEmpty()) {
            alert.setText(desc)
        }
        alert.setBackgroundColorRes(backgroundColor)
        // The duration is in milliseconds, so the default of 1000 is one second.
        alert.setDuration(duration)
        alert.show()
    }

    fun showNetError() {
        this.show("Server error", "Please again later!", R.color.ThemeColorMainFront, 2000)
    }

    fun showAddToCart(name:String){
        this.show(name, "successful add to cart!", R.color.ThemeAlertBackground, 2000)
    }

    fun showOverStock(name:String){
        this.show(name, "No more stock!", R.color.ThemeColorMainFront, 2000)
    }

    fun showVerifyCodeSend(name:String){
        this.show(name, "Please check your email!", R.color.ThemeColorMainFront, 2000)
    }


}

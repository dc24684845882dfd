/*
 * Holds one progress HUD, built from ContextManager.context on first use and shared by every show
 * and dismiss call.
 */
package com.talretor.app_android.manager.ui

import com.talretor.app_android.manager.ContextManager
import com.kaopiz.kprogresshud.KProgressHUD

object HUDManager {
    private val hud: KProgressHUD = KProgressHUD.create(ContextManager.context)

    fun show(title:String = "loading...") {

        hud.setLabel(title)
        hud.show()
    }

    fun dismiss() {
        hud.dismiss()
    }
}

package com.talretor.app_android.manager

import com.talretor.app_android.manager.ui.HUDManager

class ServiceManager {

    /**
     * code is never read. Only resCode 402 acts, by clearing the stored user; other values just
     * hide the HUD.
     */
    fun commonSuccess(code: Int, resCode: Int) {

        //hide HUD
        HUDManager.dismiss()

        //Success
        if (resCode == 0) {
            return
        }

        //Invalid token, log the user out
        if(402 == resCode) {
            userManager.logoutUser()
            return
        }
    }

    fun commonError(t: Throwable) {

        //hide HUD
        HUDManager.dismiss()

        
    }
}

/**
 * Shared instance that network callbacks use to hide the HUD and log out.
 */
val servicesManager = ServiceManager()

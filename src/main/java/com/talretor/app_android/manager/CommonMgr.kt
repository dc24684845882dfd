package com.talretor.app_android.manager

class CommonMgr {
    /**
     * Starts empty, and pickup is enabled by default.
     */
    var pickupBranchList = arrayOf<String>()
    var enablePickup = true
}

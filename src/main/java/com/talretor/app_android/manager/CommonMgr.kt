/*
 * Holds pickup branch names and a pickup switch in one shared instance.
 */
package com.talretor.app_android.manager

class CommonMgr {
    var pickupBranchList = arrayOf<String>()
    var enablePickup = true
}

val commonMgr = CommonMgr()

@file:JvmName("CommonMgrKt")

package com.talretor.app_android.manager

/**
 * The single shared instance for the app.
 */
val commonMgr = CommonMgr()

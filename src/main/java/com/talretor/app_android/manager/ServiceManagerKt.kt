@file:JvmName("ServiceManagerKt")

package com.talretor.app_android.manager

/**
 * Shared instance that network callbacks use to hide the HUD and log out.
 */
val servicesManager = ServiceManager()

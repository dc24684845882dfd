@file:JvmName("RemoteConfigManagerKt")

package com.talretor.app_android.manager

/**
 * Single shared instance; its settings are applied once, when this property is first read.
 */
val remoteConfigManager = RemoteConfigManager()

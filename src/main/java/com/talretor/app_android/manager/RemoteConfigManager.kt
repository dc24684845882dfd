/*
 * Wraps the shared Firebase Remote Config instance and, on construction, applies fetch settings;
 * one top-level instance is created.
 */
package com.talretor.app_android.manager

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

class RemoteConfigManager {
    var remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    init {
        val configSettings = remoteConfigSettings {
            // 3600 seconds allows at most one fetch per hour.
            minimumFetchIntervalInSeconds = 3600
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
    }

}

val remoteConfigManager = RemoteConfigManager()

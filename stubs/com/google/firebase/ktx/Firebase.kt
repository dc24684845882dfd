// Stand-in for com.google.firebase.ktx.Firebase: the receiver of the Firebase KTX extensions (remoteConfig).
package com.google.firebase.ktx

object Firebase

@file:JvmName("UserManagerKt")

package com.talretor.app_android.manager

/**
 * Shared instance; the fetch callback reaches the stored user through it.
 */
val userManager = UserManager()

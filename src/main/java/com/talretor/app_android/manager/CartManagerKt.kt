@file:JvmName("CartManagerKt")

package com.talretor.app_android.manager

/**
 * The single shared cart instance. It is a var, so reassigning it replaces it for every caller.
 */
var cartManager = CartManager()

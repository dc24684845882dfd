package com.talretor.app_android.manager

/**
 * Single shared instance. ContactManager reads parts of its own state back through it.
 */
var contactManager = ContactManager()

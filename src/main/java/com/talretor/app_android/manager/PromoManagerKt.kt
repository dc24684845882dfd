package com.talretor.app_android.manager

/**
 * PromoManager holds no fields, so one shared instance serves every caller.
 */
val promoManager = PromoManager()

/*
 * Process-wide holder for the current Context and Activity, both null until assigned.
 */
package com.talretor.app_android.manager

import android.app.Activity
import android.content.Context

object ContextManager {
  var context: Context? = null
  var activity: Activity? = null
}

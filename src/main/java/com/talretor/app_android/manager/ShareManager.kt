/*
 * Thin string key-value wrapper over the private "share" SharedPreferences file; each instance
 * looks the file up through ContextManager.context, which must already be set.
 */
package com.talretor.app_android.manager

import android.content.Context
import android.content.SharedPreferences

class ShareManager {
    private val sharedPreferences: SharedPreferences =
        ContextManager.context!!.getSharedPreferences("share", Context.MODE_PRIVATE)

    fun get(key: String): String? {
        return this.sharedPreferences.getString(key, null)
    }

    fun put(key: String, value: String) {
        val editor = editor
        if (editor != null) {
            editor.putString(key, value)
            // apply writes to disk in the background, but a following get sees the new value at
            // once.
            editor.apply()
        }
    }

    fun remove(key: String) {
        val editor = editor
        if (editor != null) {
            editor.remove(key)
            editor.apply()
        }
    }

    private val editor: SharedPreferences.Editor?
        get() = this.sharedPreferences.edit()
}

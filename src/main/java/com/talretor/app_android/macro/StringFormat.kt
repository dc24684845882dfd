/*
 * Strips only literal <p> and </p> tags from text.
 */
package com.talretor.app_android.macro

fun stringFilterHTMLMark(str: String): String {
    return str.replace("<p>", "").replace("</p>", "")
}

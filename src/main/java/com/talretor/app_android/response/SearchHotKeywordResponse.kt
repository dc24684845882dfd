/*
 * Carries a status code and a message plus a plain list of strings.
 */
package com.talretor.app_android.response

data class SearchHotKeywordResponse(
    val code: Int,
    val msg: String,
    val data: List<String> )

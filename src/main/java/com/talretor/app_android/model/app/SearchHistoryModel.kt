/*
 * Holds search history terms in a mutable list, which keeps their order and any repeats.
 */
package com.talretor.app_android.model.app

data class SearchHistoryModel(
    var list: MutableList<String>
)

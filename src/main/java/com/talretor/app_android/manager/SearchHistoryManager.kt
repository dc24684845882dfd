/*
 * Keeps a rolling list of up to 12 search keywords as a single JSON document in shared preferences
 * through ShareManager. Each read or write serializes or deserializes the whole list with Gson, so
 * every call goes to storage. Reading a missing or empty entry stores a fresh empty list and
 * returns it.
 */
package com.talretor.app_android.manager

import com.talretor.app_android.model.app.SearchHistoryModel
import com.google.gson.Gson

class SearchHistoryManager {
    private val SHAREDPREFERENCES_KEY_SEARCH_HISTORY = "app.search.history_list"

    val searchHistoryList: List<String>
        get() {
            val searchHistory = getSearchHistoryModel()!!
            return searchHistory.list
        }


    fun addKeyword(keyword: String) {
        val searchHistory = getSearchHistoryModel()!!
        // Duplicates are not filtered, so a repeated keyword appears twice.
        searchHistory.list.add(keyword)
        // Keep only the most recent 12 keywords
        if (searchHistory.list.size > 12) {
            // New keywords are appended, so index 0 holds the oldest; with 12 stored, adding one
            // makes 13 and drops that first entry.
            searchHistory.list.removeAt(0)
        }
        setSearchHistoryModel(searchHistory)
    }

    fun clean() {
        val searchHistory = SearchHistoryModel(ArrayList())
        setSearchHistoryModel(searchHistory)
    }

    private fun getSearchHistoryModel(): SearchHistoryModel? {
        val searchHistoryJson = ShareManager().get(SHAREDPREFERENCES_KEY_SEARCH_HISTORY)
        if (!searchHistoryJson.isNullOrEmpty()) {
            val gson = Gson()
            val searchHistory =
                gson.fromJson(searchHistoryJson, SearchHistoryModel::class.java)
            return searchHistory
        } else {
            val searchHistory = SearchHistoryModel(ArrayList())
            setSearchHistoryModel(searchHistory)
            return searchHistory
        }
    }

    private fun setSearchHistoryModel(searchHistory: SearchHistoryModel) {
        val gson = Gson()
        val searchHistoryJson = gson.toJson(searchHistory, SearchHistoryModel::class.java)
        ShareManager().put(SHAREDPREFERENCES_KEY_SEARCH_HISTORY, searchHistoryJson.toString())
    }
}

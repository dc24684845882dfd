/*
 * Builds the navigation action from the search screen to the results screen, carrying the query as
 * its only argument. The private constructor leaves the companion factory as the only way to get
 * an action.
 */
package com.talretor.app_android.function.search.fragment

import android.os.Bundle

import androidx.navigation.NavDirections

import com.talretor.app_android.R

class SearchFragmentDirections private constructor() {

    private data class ActionSearchFragmentToSearchResultsFragment(val searchQuery: String) : NavDirections {
        override val actionId: Int get() = R.id.action_searchFragment_to_searchResultsFragment
        override val arguments: Bundle get() {
            val result = Bundle()
            // The results destination must read this argument under the same key, "searchQuery".
            result.putString("searchQuery", this.searchQuery)
            return result
        }
    }

    companion object {
        fun actionSearchFragmentToSearchResultsFragment(searchQuery: String): NavDirections =
            ActionSearchFragmentToSearchResultsFragment(searchQuery)
    }
}

/*
 * Carries the single search query between navigation and SearchResultsFragment, turning it into a
 * Bundle and reading it back from one under the key "searchQuery".
 */
package com.talretor.app_android.function.search.fragment

import android.os.Bundle

import androidx.navigation.NavArgs

data class SearchResultsFragmentArgs(
  val searchQuery: String
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("searchQuery", this.searchQuery)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SearchResultsFragmentArgs {
      bundle.classLoader = SearchResultsFragmentArgs::class.java.classLoader
      val __searchQuery : String?
      if (bundle.containsKey("searchQuery")) {
        __searchQuery = bundle.getString("searchQuery")
        if (__searchQuery == null) {
          throw IllegalArgumentException("Argument \"searchQuery\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"searchQuery\" is missing and does not have an android:defaultValue")
      }
      return SearchResultsFragmentArgs(__searchQuery)
    }
  }
}

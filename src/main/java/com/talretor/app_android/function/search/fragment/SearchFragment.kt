/*
 * Drives the search screen: saved search history, a cloud of hot keywords fetched from the server,
 * and a SearchView. Submitting a query stores it in the history and navigates to the results
 * screen with that query. The keyword fetch starts in onCreateView with the HUD shown. Its
 * callback stores the keywords and attaches an adapter only if the view still exists.
 * onViewCreated gives the cloud its layout manager, so the adapter can arrive before or after
 * that.
 */
package com.talretor.app_android.function.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.talretor.app_android.R
import com.talretor.app_android.function.search.adapter.SearchAdapter
import com.talretor.app_android.function.search.adapter.SearchHistoryListAdapter
import com.talretor.app_android.manager.SearchHistoryManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.SearchHotKeywordResponse
import com.talretor.app_android.service.SearchHotKeywordService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SearchFragment : Fragment() {

    /**
     * Stays null until the first successful keyword response, and is rebuilt on each one.
     */
    var searchAdapter: SearchAdapter? = null
    var searchHistoryListAdapter: SearchHistoryListAdapter? = null

    /**
     * Stays empty until a 200 response with a body arrives.
     */
    private var searchHotKeywords: List<String> = emptyList()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The fetch starts before the view exists. Its result is attached later by
        // setHotKeywordListView, which also copes with the view already being gone.
        fetchHotKeywordData()
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    /**
     * The history list is built here rather than in onCreateView because setSearchHistoryView
     * reads view with !!, which is still null there.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSearchHistoryView()
        val search: SearchView = view.findViewById(R.id.searchView)

        // Clearing focus keeps the field from starting focused when the screen opens.
        search.clearFocus()
        searching(search)

        var tagCloudList: RecyclerView = view.findViewById(R.id.tag_cloud_list)
        // A staggered grid of three vertical columns, so keywords of different lengths pack into
        // the cloud.
        val manager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        tagCloudList.layoutManager = manager
    }

    private fun fetchHotKeywordData() {

        HUDManager.show()
        // Retrofit on Android runs these callbacks on the main thread, so they can touch views
        // directly.
        ApiClient.getApiClient().create(SearchHotKeywordService::class.java).fetchSearchHotKeyword()
            .enqueue(object: Callback<SearchHotKeywordResponse>{
                override fun onResponse(
                    call: Call<SearchHotKeywordResponse>,
                    response: Response<SearchHotKeywordResponse>
                ) {
                    val responseBody: SearchHotKeywordResponse?  = response.body()
                    // Keywords are replaced only on HTTP 200 with a body. Any other response
                    // leaves the cloud without a new adapter and is handled as a failure.
                    if(response.code() == 200 && responseBody != null) {
                        // commonSuccess gets both the HTTP status and the code carried inside the
                        // body.
                        servicesManager.commonSuccess(response.code(), responseBody.code)
                        searchHotKeywords = responseBody.data
                        setHotKeywordListView()
                    } else {
                        // Wrapping the response in an HttpException sends bad statuses and empty
                        // bodies through the same commonError path as network failures.
                        onFailure(call, HttpException(response))
                    }
                }
                override fun onFailure(call: Call<SearchHotKeywordResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }
            })
    }

    private fun setHotKeywordListView() {
        // The adapter is kept even when the view is gone, but the next successful fetch builds a
        // new one.
        searchAdapter = SearchAdapter(searchHotKeywords)
        // The response may arrive after the view has been destroyed
        val rootView = view ?: return
        rootView.findViewById<RecyclerView>(R.id.tag_cloud_list).adapter = searchAdapter
    }

    private fun setSearchHistoryView() {
        // The saved history is read once per view creation, so the list shown is not refreshed
        // while the screen stays open.
        val searchHistoryList: List<String> = SearchHistoryManager().searchHistoryList
        searchHistoryListAdapter = SearchHistoryListAdapter(searchHistoryList)
        // The !! makes this throw if it is called before the view exists.
        val historyListView = view!!.findViewById<RecyclerView>(R.id.search_history_list)
        historyListView.layoutManager = LinearLayoutManager(activity)
        historyListView.adapter = this.searchHistoryListAdapter
    }



    private fun searching(search: SearchView) {
        search.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            override fun onQueryTextSubmit(query: String?): Boolean {

                // Collapsing the SearchView before navigating leaves it closed when the user comes
                // back.
                search.isIconified = true

                // add search keyword to SearchHistory
                val searchQuery: String = query.toString()
                val searchHistoryManager = SearchHistoryManager()
                searchHistoryManager.addKeyword(searchQuery)

                // Navigate to SearchResultsFragment
                val action =
                    SearchFragmentDirections.actionSearchFragmentToSearchResultsFragment(searchQuery)
                findNavController().navigate(action)

                // Returning false leaves the SearchView's own submit handling in place after
                // navigation.
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Typing is not handled here. Only a submitted query searches.
                return false
            }

        })
    }



}

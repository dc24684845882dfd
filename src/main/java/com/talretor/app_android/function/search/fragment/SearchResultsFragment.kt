/*
 * Shows keyword search results as a list and loads further pages as the user scrolls to the end.
 * initData starts the request for page 1 with the navigation argument. A 200 response with a body
 * replaces productData, and setSearchResultsListView builds the list with a new adapter and a
 * scroll listener. When scrolling stops on the last row, the listener asks updateSearchResultsData
 * for the next page, which appends to productData and hands the whole list to the adapter.
 * isLoadingMore is shared by the listener and the paging callbacks, so only one page request is
 * open at a time, and it is cleared on success and on failure.
 */
package com.talretor.app_android.function.search.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.base.BaseFragment
import com.talretor.app_android.function.search.adapter.SearchResultsAdapter
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.SearchByKeywordResponse
import com.talretor.app_android.service.SearchByKeywordService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SearchResultsFragment: BaseFragment() {

    /**
     * The query comes from the navigation arguments and is reused for the first request and for
     * every later page.
     */
    val args: SearchResultsFragmentArgs by navArgs()
    /**
     * Holds all loaded results in load order. The first page replaces it, and each later page
     * builds a new list with the page added at the end.
     */
    private var productData = listOf<ProductModel>()
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Cleared in both callbacks of updateSearchResultsData, so a failed page does not stop later
     * attempts.
     */
    private var isLoadingMore = false

    /**
     * Stays null until the first page arrives, so a paging update through ?. does nothing before
     * then.
     */
    var searchResultsAdapter: SearchResultsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_products_list, container, false)
    }

    override fun initData() {
        // The first request is always page 1, and every later page number comes from the scroll
        // listener.
        this.fetchSearchResultsData(args.searchQuery)
    }

    override fun initView(view: View) { }

    private fun fetchSearchResultsData(searchString: String)
    {
        HUDManager.show()

        val service = ApiClient.getApiClient().create(SearchByKeywordService::class.java)
        // enqueue runs the request asynchronously, and the callbacks run later, once the response
        // or error arrives.
        val callback: Call<SearchByKeywordResponse> = service.fetchProductByKeyword(searchString, 1)

        callback.enqueue(object: Callback<SearchByKeywordResponse> {
            override fun onResponse(call: Call<SearchByKeywordResponse>, response: Response<SearchByKeywordResponse>) {
                val searchResultsResponse = response.body()

                // A non-200 status or a null body leaves the list as it was and is handled as a
                // failure.
                if (response.code() == 200 && searchResultsResponse != null) {
                    servicesManager.commonSuccess(response.code(), searchResultsResponse.code)
                    this@SearchResultsFragment.productData = searchResultsResponse.data

                    this@SearchResultsFragment.setSearchResultsListView()
                } else {
                    // Wrapping the response in HttpException sends status errors through the same
                    // commonError path as network failures.
                    onFailure(call, HttpException(response))
                }

            }

            override fun onFailure(call: Call<SearchByKeywordResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    private fun updateSearchResultsData(searchString: String, page: Int) {
        HUDManager.show()

        val service = ApiClient.getApiClient().create(SearchByKeywordService::class.java)
        val callback: Call<SearchByKeywordResponse> = service.fetchProductByKeyword(searchString, page)

        callback.enqueue(object : Callback<SearchByKeywordResponse> {
            override fun onResponse(call: Call<SearchByKeywordResponse>, response: Response<SearchByKeywordResponse>) {
                isLoadingMore = false
                val searchResultsResponse = response.body()

                if (response.code() == 200 && searchResultsResponse != null) {
                    servicesManager.commonSuccess(response.code(), searchResultsResponse.code)
                    // The adapter gets the whole accumulated list, not only the new page. For
                    // example, 10 loaded plus 10 new gives the adapter 20 items.
                    this@SearchResultsFragment.productData =
                        this@SearchResultsFragment.productData + searchResultsResponse.data
                    this@SearchResultsFragment.searchResultsAdapter?.update(this@SearchResultsFragment.productData)
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<SearchByKeywordResponse>, t: Throwable) {
                isLoadingMore = false
                servicesManager.commonError(t)
            }
        })
    }

    private fun setSearchResultsListView() {
        // A new adapter is created from the first page even when the view lookup below returns
        // early.
        this.searchResultsAdapter = SearchResultsAdapter(this.productData)

        // The fragment's view may be gone when the response arrives; then nothing is shown.
        val productsList: RecyclerView = view?.findViewById(R.id.product_list) ?: return
        // A LinearLayoutManager is set here because the scroll listener casts to that type.
        productsList.layoutManager = LinearLayoutManager(this@SearchResultsFragment.activity)
        productsList.adapter = this.searchResultsAdapter
        this.setRecyclerViewScrollListener(productsList)
    }

    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        this.scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                val searchQuery = args.searchQuery

                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?

                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // A row that is only partly on screen does not count, so a last row that is
                    // half visible triggers nothing.
                    val lastVisibleItemPosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val itemCount = layoutManager.itemCount

                    // Loads more only when scrolling has stopped, the last row is fully visible
                    // and only full pages of 10 are loaded. After a short page, or while a page is
                    // still on its way, no further page is requested.
                    if (lastVisibleItemPosition == (itemCount - 1) && itemCount >= 10 && itemCount % 10 == 0 && !isLoadingMore) {
                        // Ha raggiunto la fine scrollando.
                        val calculatePageNumber = (itemCount / 10) + 1

                        // Pages step by 10 items. 10 items loaded requests page 2, 20 requests
                        // page 3.
                        isLoadingMore = true
                        // For example, with 30 items, 30 is at least 10 and divisible by 10, so
                        // page 4 is requested. If that page brings 7 items, 37 fails the modulo
                        // check.
                        this@SearchResultsFragment.updateSearchResultsData(searchQuery, calculatePageNumber)
                    }
                }
            }
        }

        // The field keeps the listener, and the RecyclerView holds its own reference through
        // addOnScrollListener.
        recycler.addOnScrollListener(this.scrollListener!!)
    }
}

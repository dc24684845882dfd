/*
 * Shows the products of one category as a scrolling list and loads further pages as the user
 * reaches the bottom. Setup starts a first request for page 1, and its response replaces
 * productData and builds the adapter and the scroll listener. The listener then asks for the next
 * page, and each such response is appended to productData and pushed into the existing adapter.
 * The isLoadingMore flag is shared between the listener and the paging callbacks, and it keeps a
 * second page request from starting while one is pending.
 */
package com.talretor.app_android.function.category.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.base.BaseFragment
import com.talretor.app_android.function.category.adapter.ProductListAdapter
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.CategoryProductResponse
import com.talretor.app_android.service.CategoryProductService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class ProductsListFragment : BaseFragment() {
    val args: ProductsListFragmentArgs by navArgs()
    /**
     * Holds every product loaded so far, across pages. It starts empty and is read-only, so
     * appending replaces the reference.
     */
    private var productData = listOf<ProductModel>()
    var productListAdapter: ProductListAdapter? = null
    private lateinit var scrollListener: RecyclerView.OnScrollListener
    private var isLoadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initData() {
        // A category ID of zero or less sends no request, so the screen stays empty.
        if (args.categoryID > 0) {
            fetchCategoryProductData(args.categoryID, 1)
        }
    }

    override fun initView(view: View) {}

    override fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_products_list, container, false)
    }

    private fun fetchCategoryProductData(categoryID: Int, page: Int) {
        HUDManager.show()
        ApiClient.getApiClient().create(CategoryProductService::class.java)
            .fetchCategoryProduct(categoryID, page)
            .enqueue(object : Callback<CategoryProductResponse> {
                override fun onResponse(
                    call: Call<CategoryProductResponse>,
                    response: Response<CategoryProductResponse>
                ) {
                    val body = response.body()
                    // Only an HTTP 200 with a parsed body changes the list; any other status
                    // leaves it untouched and is handled as a failure.
                    if (response.code() == 200 && body != null) {
                        servicesManager.commonSuccess(response.code(), body.code)
                        // The first page replaces any earlier data rather than appending to it.
                        productData = body.data
                        setProductListView()
                    } else {
                        onFailure(call, HttpException(response))
                    }
                }

                override fun onFailure(call: Call<CategoryProductResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }
            })
    }

    /**
     * Loads a following page. Unlike the first fetch, it appends to productData and reuses the
     * adapter built by setProductListView instead of rebuilding the list view.
     */
    private fun updateCategoryProductData(categoryID: Int, page: Int) {
        HUDManager.show()
        ApiClient.getApiClient().create(CategoryProductService::class.java)
            .fetchCategoryProduct(categoryID, page)
            .enqueue(object : Callback<CategoryProductResponse> {
                override fun onResponse(
                    call: Call<CategoryProductResponse>,
                    response: Response<CategoryProductResponse>
                ) {
                    // Cleared before the status check, so a failed or rejected page still lets the
                    // next scroll to the bottom retry.
                    isLoadingMore = false
                    val body = response.body()
                    if (response.code() == 200 && body != null) {
                        servicesManager.commonSuccess(response.code(), body.code)
                        productData += body.data
                        // The adapter receives the whole accumulated list, not only the new page.
                        // If the first page never produced an adapter, nothing is shown.
                        productListAdapter?.update(productData)
                    } else {
                        onFailure(call, HttpException(response))
                    }
                }

                override fun onFailure(call: Call<CategoryProductResponse>, t: Throwable) {
                    isLoadingMore = false
                    servicesManager.commonError(t)
                }
            })
    }

    private fun setProductListView() {
        // A new adapter is built around the current productData each time the first page arrives.
        productListAdapter = ProductListAdapter(productData)
        // Runs from the network callback, so the view is looked up only once the response has
        // arrived, and nothing is shown if the view is already gone.
        val recyclerView: RecyclerView = view?.findViewById(R.id.product_list) ?: return
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = productListAdapter
        setRecyclerViewScrollListener(recyclerView)
    }

    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        scrollListener = (object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val categoryID = args.categoryID
                super.onScrollStateChanged(recyclerView, newState)
                // The cast and the non-null assertion below rely on the LinearLayoutManager set in
                // setProductListView.
                val layoutManager: LinearLayoutManager? = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val lastCompletelyVisible: Int = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    // True only when the last item is fully visible. For example, with 20 items,
                    // index 19 fully visible passes, while index 18 does not.
                    if (itemCount == lastCompletelyVisible + 1) {
                        // Assumes pages of 10 items; a page short of 10 was the last one, so
                        // nothing more is requested, nor while a page is still on its way.
                        if (itemCount >= 10 && itemCount % 10 == 0 && !isLoadingMore) {
                            // Pages are counted from the loaded items: 20 items means two full
                            // pages, so page 3 is requested next.
                            val pageCount = itemCount / 10
                            isLoadingMore = true
                            updateCategoryProductData(categoryID, pageCount + 1)
                        }
                    }
                }

            }
        })

        recycler.addOnScrollListener(scrollListener)
    }
}

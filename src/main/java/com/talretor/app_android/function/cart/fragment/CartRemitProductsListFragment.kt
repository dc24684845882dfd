/*
 * Shows the products for one target chosen by the navigation arguments: a tag, a category or a
 * brand. It loads them over Retrofit and adds more pages as the user scrolls to the end. initData
 * picks a first fetch by targetType. That fetch replaces productData and builds the adapter, the
 * RecyclerView setup and the scroll listener. After that, reaching the bottom calls an update
 * method, which appends the next page to productData and passes the whole list to the adapter.
 * isLoadingMore is set before an update request and cleared in both of its callbacks, so only one
 * page request is pending at a time.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.base.BaseFragment
import com.talretor.app_android.function.cart.adapter.CartRemitProductListAdapter
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.BrandProductResponse
import com.talretor.app_android.response.CategoryProductResponse
import com.talretor.app_android.response.TagProductResponse
import com.talretor.app_android.service.BrandProductService
import com.talretor.app_android.service.CategoryProductService
import com.talretor.app_android.service.TagProductService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CartRemitProductsListFragment : BaseFragment() {

    /**
     * navArgs reads the fragment's argument bundle lazily on first access, so these values are
     * available only once the fragment has its arguments.
     */
    val args: CartRemitProductsListFragmentArgs by navArgs()
    /**
     * Stays null until a first fetch succeeds in setProductListView; the update methods skip the
     * refresh while it is null.
     */
    var cartRemitProductListAdapter: CartRemitProductListAdapter? = null
    /**
     * Holds every item loaded so far, in response order; a first fetch replaces it and each later
     * page is appended.
     */
    private var productData: List<ProductModel> = listOf()
    /**
     * True from the moment a next-page request is sent until that request's onResponse or
     * onFailure runs.
     */
    private var isLoadingMore = false

    /**
     * Gets a value only in setRecyclerViewScrollListener, so it has none before the first
     * successful fetch.
     */
    private lateinit var scrollListener: RecyclerView.OnScrollListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_cart_remit_products_list, container, false)
    }

    override fun initView(view: View) {

    }

    /**
     * Only "tag", "category" and "brand" start a request; any other targetType leaves the list
     * empty. Tag and category start at page 1, and brand takes no page.
     */
    override fun initData() {
        val targetID = args.targetID
        val targetType = args.targetType
        if (targetType == "tag") {
            fetchTagProductData(targetID)
        }else if (targetType == "category") {
            fetchCategoryProductData(targetID, 1)
        } else if (targetType == "brand") {
            fetchBrandProductData(targetID)
        }
    }

    // 通过商品标签ID获取商品
    private fun fetchTagProductData(tagID: Int) {
        HUDManager.show()
        val apiClient = ApiClient.getApiClient().create(TagProductService::class.java)
        // Always asks for page 1; later pages go through updateTagProductData.
        apiClient.fetchTagProductByTagID(tagID, 1).enqueue(object : Callback<TagProductResponse> {
            override fun onResponse(call: Call<TagProductResponse>, response: Response<TagProductResponse>) {
                val tagProductResponse = response.body()
                // A non-200 status or a null body leaves the current list untouched and ends the loading.
                if (response.code() == 200 && tagProductResponse != null) {
                    // commonSuccess gets both the HTTP status and the code field carried in the
                    // response body.
                    servicesManager.commonSuccess(response.code(), tagProductResponse.code)
                    productData = tagProductResponse.data
                    setProductListView()
                } else {
                    // Routing a bad status or an empty body through onFailure as an HttpException
                    // lets commonError treat it like a network error.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<TagProductResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * Called only from the scroll listener, with a page number of 2 or more, to append one further
     * page.
     */
    private fun updateTagProductData(tagID: Int, page: Int) {
        HUDManager.show()
        val apiClient = ApiClient.getApiClient().create(TagProductService::class.java)
        apiClient.fetchTagProductByTagID(tagID, page).enqueue(object : Callback<TagProductResponse> {
            override fun onResponse(call: Call<TagProductResponse>, response: Response<TagProductResponse>) {
                // Cleared before the body is checked, so a failed or empty page still lets the
                // next scroll to the bottom try again.
                isLoadingMore = false
                val tagProductResponse = response.body()
                if (response.code() == 200 && tagProductResponse != null) {
                    servicesManager.commonSuccess(response.code(), tagProductResponse.code)
                    // += builds a new list of the old items followed by this page, and the adapter
                    // is given the whole list, not just the page.
                    productData += tagProductResponse.data
                    cartRemitProductListAdapter?.update(productData)
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<TagProductResponse>, t: Throwable) {
                isLoadingMore = false
                servicesManager.commonError(t)
            }
        })
    }

    // 通过分类ID获取商品
    private fun fetchCategoryProductData(categoryID: Int, page: Int) {
        HUDManager.show()
        val apiClient = ApiClient.getApiClient().create(CategoryProductService::class.java)
        // initData always passes page 1 here.
        apiClient.fetchCategoryProduct(categoryID, page).enqueue(object : Callback<CategoryProductResponse> {
            override fun onResponse(call: Call<CategoryProductResponse>, response: Response<CategoryProductResponse>) {
                val categoryProductResponse = response.body()
                if (response.code() == 200 && categoryProductResponse != null) {
                    servicesManager.commonSuccess(response.code(), categoryProductResponse.code)
                    productData = categoryProductResponse.data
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

    private fun updateCategoryProductData(categoryID: Int, page: Int) {
        HUDManager.show()
        val apiClient = ApiClient.getApiClient().create(CategoryProductService::class.java)
        // Same append flow as updateTagProductData, but against the category endpoint.
        apiClient.fetchCategoryProduct(categoryID, page).enqueue(object : Callback<CategoryProductResponse> {
            override fun onResponse(call: Call<CategoryProductResponse>, response: Response<CategoryProductResponse>) {
                isLoadingMore = false
                val categoryProductResponse = response.body()
                if (response.code() == 200 && categoryProductResponse != null) {
                    servicesManager.commonSuccess(response.code(), categoryProductResponse.code)
                    productData += categoryProductResponse.data
                    cartRemitProductListAdapter?.update(productData)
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

    // 通过品牌ID获取商品
    private fun fetchBrandProductData(brandID: Int) {
        HUDManager.show()
        val apiClient = ApiClient.getApiClient().create(BrandProductService::class.java)
        // This endpoint takes no page, and the scroll listener has no brand branch, so a brand
        // list only ever holds this one response.
        apiClient.fetchBrandProductByBrandID(brandID).enqueue(object : Callback<BrandProductResponse> {
            override fun onResponse(call: Call<BrandProductResponse>, response: Response<BrandProductResponse>) {
                val brandProductResponse = response.body()
                if (response.code() == 200 && brandProductResponse != null) {
                    servicesManager.commonSuccess(response.code(), brandProductResponse.code)
                    productData = brandProductResponse.data
                    setProductListView()
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<BrandProductResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    // 配置商品列表
    private fun setProductListView() {
        // A fresh adapter over the current productData; only the first fetches reach here, and
        // later pages use update on the existing adapter.
        cartRemitProductListAdapter = CartRemitProductListAdapter(productData)
        // The fragment's view may be gone when the response arrives; then nothing is shown.
        val productListView = view?.findViewById<RecyclerView>(R.id.cart_remit_product_list) ?: return
        productListView.layoutManager = LinearLayoutManager(activity)
        productListView.adapter = cartRemitProductListAdapter
        // Paging cannot start before a first fetch succeeds, because the listener is attached only
        // here.
        setRecyclerViewScrollListener(productListView)
    }

    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        // Work happens only when a scroll comes to rest, not on every scroll offset.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val targetID = args.targetID
                val targetType = args.targetType
                super.onScrollStateChanged(recyclerView, newState)
                // The cast holds because setProductListView sets a LinearLayoutManager before this
                // listener is added.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Returns -1 when no item is fully visible, so an empty list gives 0 == -1 + 1
                    // and goes on to the size check.
                    val lastItemCompletelyVisiblePosition = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    // With the 10 items of page 1, index 9 fully visible gives 10 == 9 + 1, so
                    // page 10 / 10 + 1 = 2 is requested next.
                    val totalItemCount = layoutManager.itemCount
                    // 滑动到底部时按每页10条加载下一页
                    if (totalItemCount == lastItemCompletelyVisiblePosition + 1) {
                        // A page short of 10 items was the last one, so no further page is
                        // requested, nor while a page is still on its way. An empty list also
                        // stops here.
                        if (totalItemCount >= 10 && totalItemCount % 10 == 0 && !isLoadingMore) {
                            // Assumes 10 items per page. With 20 items, 20 / 10 + 1 = 3.
                            val page = (totalItemCount / 10) + 1
                            // Set before the request goes out, so further idle events at the
                            // bottom send no second request for the same page.
                            isLoadingMore = true
                            if (targetType == "tag") {
                                updateTagProductData(targetID, page)
                            } else if (targetType == "category") {
                                updateCategoryProductData(targetID, page)
                            }
                        }
                    }
                }
            }
        }
        // addOnScrollListener adds to the listeners already present; it does not replace them.
        recycler.addOnScrollListener(scrollListener)
    }

}

/*
 * Loads a list of products for the tag, category or brand named by the navigation arguments and
 * shows them in a RecyclerView, fetching more pages for tags and categories as the user scrolls to
 * the end. initData picks one first-page request. Its success callback replaces productData and
 * calls setProductListView, which builds the adapter, binds the RecyclerView and attaches the
 * scroll listener. The listener then calls the matching update method, whose callback appends the
 * new page to productData and passes the whole list to the adapter. isLoadingMore is shared
 * between the listener and the update callbacks, so only one extra page is requested at a time.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.base.BaseFragment
import com.talretor.app_android.function.account.adapter.AccountRemitProductListAdapter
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
import java.net.HttpURLConnection

class AccountRemitProductsListFragment : BaseFragment() {

    /**
     * Read by initData and again by the scroll listener on each idle scroll, so the first page and
     * later pages ask for the same target.
     */
    val args: AccountRemitProductsListFragmentArgs by navArgs()

    /**
     * Holds the products loaded so far, in page order. It starts empty, a first-page fetch
     * replaces it, and each later page extends it.
     */
    private var productData: List<ProductModel> = listOf()
    /**
     * Stays null until the first successful fetch, so the safe calls in the update callbacks do
     * nothing before then.
     */
    var accountRemitProductListAdapter: AccountRemitProductListAdapter? = null
    private lateinit var scrollListener : RecyclerView.OnScrollListener
    /**
     * The scroll listener sets it before a page request, and both callbacks of the update methods
     * clear it, whether the request succeeds or fails. While it is true, reaching the end starts
     * no new request.
     */
    private var isLoadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setRootView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_cart_remit_products_list, container, false)
    }

    override fun initView(view: View) {

    }

    /**
     * Only "tag", "category" and "brand" start a request. Any other targetType leaves the list
     * empty, and no scroll listener is attached.
     */
    override fun initData() {
        val targetID = args.targetID
        val targetType = args.targetType
        if (targetType == "tag") {
            fetchTagProductData(targetID)
        } else if (targetType == "category") {
            fetchCategoryProductData(targetID, 1)
        } else if (targetType == "brand") {
            fetchBrandProductData(targetID)
        }
    }

    /* Service Request - Beg */
    private fun fetchTagProductData(tagID: Int) {
        // Unlike the update methods, the first-page fetches leave isLoadingMore alone, because no
        // scroll listener exists until setProductListView runs.
        HUDManager.show()
        val tagProductService = ApiClient.getApiClient().create(TagProductService::class.java)
        // Page 1 is fixed here, and later tag pages go through updateTagProductData.
        val call = tagProductService.fetchTagProductByTagID(tagID, 1)
        call.enqueue(object: Callback<TagProductResponse> {
            override fun onResponse(call: Call<TagProductResponse>, response: Response<TagProductResponse>) {
                val responseBody = response.body()
                // Only an HTTP 200 with a parsed body changes the list. Any other response leaves
                // productData and the view as they are and is handled as a failure.
                if (response.code() == HttpURLConnection.HTTP_OK && responseBody != null) {
                    servicesManager.commonSuccess(response.code(), responseBody.code)
                    productData = responseBody.data
                    setProductListView()
                } else {
                    // Passing an HttpException built from the response sends non-200 statuses and
                    // empty bodies through the same commonError path as network failures.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<TagProductResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * Paged counterpart of fetchTagProductData: it appends instead of replacing and leaves the
     * RecyclerView setup as it is.
     */
    private fun updateTagProductData(tagID: Int, page: Int) {
        HUDManager.show()
        val tagProductService = ApiClient.getApiClient().create(TagProductService::class.java)
        val call = tagProductService.fetchTagProductByTagID(tagID, page)
        call.enqueue(object: Callback<TagProductResponse> {
            override fun onResponse(call: Call<TagProductResponse>, response: Response<TagProductResponse>) {
                isLoadingMore = false
                val responseBody = response.body()
                if (response.code() == HttpURLConnection.HTTP_OK && responseBody != null) {
                    servicesManager.commonSuccess(response.code(), responseBody.code)
                    // productData is a read-only List, so += builds a new list of old plus new
                    // items and reassigns the field. The adapter then receives the full list, not
                    // just the new page.
                    productData += responseBody.data
                    accountRemitProductListAdapter?.update(productData)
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

    private fun fetchCategoryProductData(categoryID: Int, page: Int) {
        HUDManager.show()
        val categoryProductService = ApiClient.getApiClient().create(CategoryProductService::class.java)
        val call = categoryProductService.fetchCategoryProduct(categoryID, page)
        call.enqueue(object: Callback<CategoryProductResponse> {
            override fun onResponse(call: Call<CategoryProductResponse>, response: Response<CategoryProductResponse>) {
                val responseBody = response.body()
                if (response.code() == HttpURLConnection.HTTP_OK && responseBody != null) {
                    servicesManager.commonSuccess(response.code(), responseBody.code)
                    productData = responseBody.data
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
     * Appends a further category page in the same way updateTagProductData appends a tag page.
     */
    private fun updateCategoryProductData(categoryID: Int, page: Int) {
        HUDManager.show()
        val categoryProductService = ApiClient.getApiClient().create(CategoryProductService::class.java)
        val call = categoryProductService.fetchCategoryProduct(categoryID, page)
        call.enqueue(object: Callback<CategoryProductResponse> {
            override fun onResponse(call: Call<CategoryProductResponse>, response: Response<CategoryProductResponse>) {
                isLoadingMore = false
                val responseBody = response.body()
                if (response.code() == HttpURLConnection.HTTP_OK && responseBody != null) {
                    servicesManager.commonSuccess(response.code(), responseBody.code)
                    productData += responseBody.data
                    accountRemitProductListAdapter?.update(productData)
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

    /**
     * Brand products come from one request with no page number.
     */
    private fun fetchBrandProductData(brandID: Int) {
        HUDManager.show()
        val brandProductService = ApiClient.getApiClient().create(BrandProductService::class.java)
        val call = brandProductService.fetchBrandProductByBrandID(brandID)
        call.enqueue(object : Callback<BrandProductResponse> {
            override fun onResponse(call: Call<BrandProductResponse>, response: Response<BrandProductResponse>) {
                val responseBody = response.body()
                if (response.code() == HttpURLConnection.HTTP_OK && responseBody != null) {
                    servicesManager.commonSuccess(response.code(), responseBody.code)
                    productData = responseBody.data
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
    /* Service Request - End */

    private fun setProductListView() {
        /*** Setup RecyclerView BEG ***/
        accountRemitProductListAdapter = AccountRemitProductListAdapter(productData)
        // A screen left before the response arrives has no view to fill.
        if (view == null) return
        // Each call builds a fresh adapter over the current productData and then adds one more
        // scroll listener to the same RecyclerView.
        val productRecyclerView = requireView().findViewById<RecyclerView>(R.id.cart_remit_product_list)
        // The scroll listener casts the layout manager back to LinearLayoutManager, so it depends
        // on this assignment.
        productRecyclerView.layoutManager = LinearLayoutManager(activity)
        productRecyclerView.adapter = accountRemitProductListAdapter
        /*** Setup RecyclerView END ***/
        setRecyclerViewScrollListener(productRecyclerView)
    }

    //Reach the bottom, update recyclerView
    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        // Only the settle into SCROLL_STATE_IDLE is checked, so a request starts after the user
        // stops scrolling at the end, not while the list is still moving.
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val targetID = args.targetID
                val targetType = args.targetType
                super.onScrollStateChanged(recyclerView, newState)
                //The itemCount means the number of items in the bound adapter.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findLastCompletelyVisibleItemPosition gives -1 when no item is fully shown.
                    // With an empty list, that makes the first test true (0 == -1 + 1), and only
                    // itemCount >= 10 stops a request. With 10 items loaded, a request starts only
                    // once position 9 is fully visible.
                    val lastCompletelyVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val itemCount = layoutManager.itemCount
                    //The last item is visible, then update the list
                    // A page short of 10 items was the last one, so no further page is requested,
                    // nor while a page is still on its way.
                    if (itemCount == lastCompletelyVisibleItem + 1 && itemCount >= 10 && itemCount % 10 == 0 && !isLoadingMore) {
                        // Assumes 10 items per page. With 20 items loaded, 20 / 10 + 1 = page 3.
                        val pageIndex = itemCount / 10 + 1
                        // Set before the call is enqueued, so another idle event during the
                        // request finds it true and starts no duplicate page.
                        isLoadingMore = true
                        // Brand lists fall through both branches, so scrolling never requests more
                        // brand products.
                        if (targetType == "tag") {
                            updateTagProductData(targetID, pageIndex)
                        } else if (targetType == "category") {
                            updateCategoryProductData(targetID, pageIndex)
                        }
                    }
                }
            }
        }
        // addOnScrollListener adds rather than replaces, so the RecyclerView keeps every listener
        // passed to it.
        recycler.addOnScrollListener(scrollListener)
    }
}

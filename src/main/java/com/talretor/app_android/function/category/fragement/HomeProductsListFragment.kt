/*
 * Shows products for a tag or a brand, chosen from the navigation arguments, and for a tag loads
 * further pages as the user scrolls to the end. initData starts one first request; its success
 * sets productData, builds the adapter and attaches the scroll listener. Later tag pages are
 * appended to productData and pushed into the existing adapter. isLoadingMore is set before each
 * page request and cleared in both callbacks, so at most one extra page is in flight. Brand
 * products come in a single request and never page.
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
import com.talretor.app_android.function.category.adapter.HomeProductListAdapter
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.BrandProductResponse
import com.talretor.app_android.response.TagProductResponse
import com.talretor.app_android.service.BrandProductService
import com.talretor.app_android.service.TagProductService
import javax.net.ssl.HttpsURLConnection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class HomeProductsListFragment : BaseFragment() {

    /**
     * Read lazily from the fragment's arguments on first use; tagID and brandID both come from the
     * navigation action.
     */
    val args: HomeProductsListFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun setRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_home_products_list, container, false)
    }

    /**
     * Replaced by a first page and grown by each later page.
     */
    private var productData: List<ProductModel> = listOf()
    override fun initView(view: View) {

    }

    override fun initData() {
        val tagID = args.tagID
        val brandID = args.brandID
        // A positive tagID wins: tagID 3 with brandID 5 loads tag products only. If neither is
        // positive, no request is made and the list stays empty.
        if (tagID > 0) {
            this.fetchTagProductData(tagID)
        } else if (brandID > 0) {
            this.fetchBrandProductData(brandID)
        }
    }

    private fun fetchTagProductData(tagID: Int) {
        HUDManager.show()

        // The first request asks for page 1 explicitly.
        ApiClient.getApiClient().create(TagProductService::class.java)
            .fetchTagProductByTagID(tagID, 1).enqueue(object :
                Callback<TagProductResponse> {
                override fun onResponse(
                    call: Call<TagProductResponse>,
                    response: Response<TagProductResponse>
                ) {

                    val productResponse = response.body()
                    // Unlike the category screen, commonSuccess runs only for a 200 with a body;
                    // anything else goes through onFailure as an HttpException.
                    if (response.code() == HttpsURLConnection.HTTP_OK && productResponse != null) {
                        servicesManager.commonSuccess(response.code(), productResponse.code)
                        productData = productResponse.data

                        setProductListView()
                    } else {
                        onFailure(call, HttpException(response))
                    }
                }

                override fun onFailure(call: Call<TagProductResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }
            })
    }

    /**
     * Requests a later page of the same tag and appends it instead of rebuilding the list.
     */
    private fun updateTagProductData(tagID: Int, page: Int) {
        HUDManager.show()

        ApiClient.getApiClient().create(TagProductService::class.java)
            .fetchTagProductByTagID(tagID, page).enqueue(object :
                Callback<TagProductResponse> {
                override fun onResponse(
                    call: Call<TagProductResponse>,
                    response: Response<TagProductResponse>
                ) {
                    // Cleared before anything else so a failed page does not block later loads; if
                    // left true, scrolling would never request another page.
                    isLoadingMore = false

                    val productResponse = response.body()
                    if (response.code() == HttpsURLConnection.HTTP_OK && productResponse != null) {
                        servicesManager.commonSuccess(response.code(), productResponse.code)
                        // plus builds a new list; 20 loaded items and a 10-item page give 30.
                        productData = productData.plus(productResponse.data)
                        // Null when the view was gone as the first page arrived; the data still
                        // grows but nothing is shown.
                        homeProductListAdapter?.update(productData)
                    } else {
                        onFailure(call, HttpException(response))
                    }
                }

                override fun onFailure(call: Call<TagProductResponse>, t: Throwable) {
                    // Reset here too, so the same page can be requested again on the next idle
                    // scroll.
                    isLoadingMore = false
                    servicesManager.commonError(t)
                }
            })
    }

    private fun fetchBrandProductData(brandID: Int) {
        HUDManager.show()

        // The brand call takes no page, so brand lists load once.
        ApiClient.getApiClient().create(BrandProductService::class.java)
            .fetchBrandProductByBrandID(brandID).enqueue(object :
                Callback<BrandProductResponse> {
                override fun onResponse(
                    call: Call<BrandProductResponse>,
                    response: Response<BrandProductResponse>
                ) {

                    val productResponse = response.body()
                    if (response.code() == HttpsURLConnection.HTTP_OK && productResponse != null) {
                        servicesManager.commonSuccess(response.code(), productResponse.code)
                        productData = productResponse.data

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

    var homeProductListAdapter: HomeProductListAdapter? = null
    private fun setProductListView() {
        this.homeProductListAdapter = HomeProductListAdapter(productData)

        // The view may be gone by the time the response arrives; then nothing is shown.
        val recycler: RecyclerView =
            this.view?.findViewById<RecyclerView>(R.id.home_product_list) ?: return
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = this.homeProductListAdapter

        // The listener is only attached once a first page is shown, so paging can't start before
        // data exists.
        this.setRecyclerViewScrollListener(recycler)
    }

    private lateinit var scrollListener: RecyclerView.OnScrollListener
    /**
     * True from the start of a page request until its callback; checked before asking for the next
     * page.
     */
    private var isLoadingMore = false

    private fun setRecyclerViewScrollListener(recycler: RecyclerView) {
        this.scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val tagID = args.tagID
                val brandID = args.brandID

                super.onScrollStateChanged(recyclerView, newState)
                // The recycler was given a LinearLayoutManager before this listener was added, so
                // the cast and the later !! hold.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // findLastCompletelyVisibleItemPosition gives -1 when no item is fully
                    // visible, which never matches a list of 10 or more.
                    val lastVisibleElement = layoutManager!!.findLastCompletelyVisibleItemPosition()
                    val totalItems = layoutManager.itemCount

                    // At the end of the list, load the next page (10 items per page)
                    if (totalItems == lastVisibleElement + 1 && totalItems >= 10 && totalItems % 10 == 0 && !isLoadingMore) {
                        // Example: with 20 items loaded and the 20th fully visible, nextPage is
                        // 20 / 10 + 1 = 3. A page short of 10 items was the last one, so nothing
                        // more is requested, nor while a page is still on its way.
                        val nextPage: Int = (totalItems / 10) + 1

                        // Only tag lists page; a brand list reaching the end requests nothing.
                        if (tagID > 0) {
                            isLoadingMore = true
                            updateTagProductData(tagID, nextPage)
                        }

                    }

                }
            }
        }

        recycler.addOnScrollListener(this.scrollListener)
    }

}

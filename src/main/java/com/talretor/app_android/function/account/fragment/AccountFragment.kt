/*
 * Shows the account screen as a vertical RecyclerView with two rows, a user-detail row and a
 * recommended-products row, each bound by its own binder registered in a MultiTypeAdapter.
 * onViewCreated requests recommendations and builds the adapter, and onResume refreshes user info
 * and requests again. A successful response stores the product list, then rebuilds the items from
 * the current user plus that list and notifies the adapter. Rebuilding relies on mMultiTypeAdapter
 * having been set in onViewCreated before any response is handled.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.account.adapter.AccountDetailAdapter
import com.talretor.app_android.function.account.adapter.AccountRecProductAdapter
import com.talretor.app_android.function.account.bean.AccountDetail
import com.talretor.app_android.function.account.bean.AccountRecProductList
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.model.user.UserModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.ProductRecommendResponse
import com.talretor.app_android.service.ProductRecommendService
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountFragment : Fragment() {
    /**
     * Null until onViewCreated, yet setAccountRecProductListView dereferences it with !!, so it
     * must be built before any response is processed.
     */
    private var mMultiTypeAdapter :  MultiTypeAdapter? = null
    private var mItems = Items()
    private var accountRecProductData : List<ProductModel> = listOf()
    private var userData = UserModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.account_page)
        // On first creation the field is still null here. onViewCreated builds the adapter and
        // assigns it to the same RecyclerView.
        recyclerView.adapter = mMultiTypeAdapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The request is enqueued before the adapter exists. Retrofit on Android delivers
        // callbacks on the main thread, so the callback runs only after this method has returned
        // and the adapter is set.
        fetchRecommendProductsData()
        //Set up MultiType Model
        mMultiTypeAdapter = MultiTypeAdapter()
        // These two classes are the only item types that setAccountRecProductListView adds, one
        // binder each.
        mMultiTypeAdapter!!.register(AccountRecProductList::class.java, AccountRecProductAdapter())
        mMultiTypeAdapter!!.register(AccountDetail::class.java, AccountDetailAdapter())
        val recyclerView = view.findViewById<RecyclerView>(R.id.account_page)
        recyclerView.adapter = mMultiTypeAdapter
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }


    override fun onResume() {
        super.onResume()
        // The user info fetch is not awaited, so the detail row shows whatever getCurrentUser
        // returns when the recommendation response arrives.
        userManager.fetchUserInfo()
        // On first display this runs after onViewCreated's request, so two requests go out. Each
        // successful one rebuilds the whole list.
        fetchRecommendProductsData()
    }


    private fun fetchRecommendProductsData() {
        HUDManager.show()
        val apiClient = ApiClient.getApiClient()
        apiClient.create(ProductRecommendService::class.java).fetchProductRecommend()
            .enqueue(object : Callback<ProductRecommendResponse> {
                override fun onResponse(
                    call: Call<ProductRecommendResponse>,
                    response: Response<ProductRecommendResponse>
                ) {
                    val databody = response.body()
                    // Only HTTP 200 with a non-null body updates the screen. Any other code or an
                    // empty body leaves the current rows as they were. commonSuccess receives both
                    // the HTTP code and the body's own code.
                    if (response.code() == 200 && databody != null) {
                        servicesManager.commonSuccess(response.code(), databody.code)
                        //Set up MultiType Model
                        accountRecProductData = databody.data
                        setAccountRecProductListView()
                    }
                }

                // Transport failures go to commonError, and the rows already shown stay unchanged.
                override fun onFailure(call: Call<ProductRecommendResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }
            })
    }

    private fun setAccountRecProductListView() {
        // A new Items list is built on each call, so the order is always the detail row first and
        // the products row second. notifyDataSetChanged then redraws both rows.
        val mItems = Items()
        val user = userManager.getCurrentUser()
        mItems.add(AccountDetail(user))
        mItems.add(AccountRecProductList(accountRecProductData))
        mMultiTypeAdapter!!.items = mItems
        mMultiTypeAdapter!!.notifyDataSetChanged()
    }
}

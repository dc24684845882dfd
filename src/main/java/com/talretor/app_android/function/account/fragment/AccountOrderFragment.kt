/*
 * Shows the orders returned by OrderService.fetchUserOrder in a RecyclerView. Each onCreateView
 * enqueues the request before the layout is inflated and returns the view at once. A later 200
 * reply with a body stores its list in accountOrderData, and setOrderView then wraps that list in
 * a fresh AccountOrderAdapter. The two fields hold the last good reply between these steps.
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
import com.talretor.app_android.function.account.adapter.AccountOrderAdapter
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.model.order.OrderModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.OrderResponse
import com.talretor.app_android.service.OrderService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountOrderFragment : Fragment() {

    /**
     * Starts empty and is replaced only by a 200 reply that has a body; other replies leave both
     * it and the list on screen as they were.
     */
    private var accountOrderData: List<OrderModel> = emptyList()
    private var accountOrderAdapter: AccountOrderAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each newly created view starts its own request, so returning to this screen fetches the
        // orders again.
        fetchOrderData()

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_account_order, container, false)
    }

    private fun fetchOrderData(){
        val orderService: OrderService = ApiClient.getApiClient().create(OrderService::class.java)
        orderService.fetchUserOrder().enqueue(object: Callback<OrderResponse> {
            override fun onResponse(call: Call<OrderResponse>, response: Response<OrderResponse>) {

                val data = response.body()

                // Non-200 statuses and empty bodies end silently here, without commonSuccess and
                // without any alert.
                if (response.code() != 200){ return }

                if (data == null){
                    return
                }
                servicesManager.commonSuccess(response.code(), data.code)
                accountOrderData = data.data
                // A screen left before the reply has no view to fill.
                if (view == null) return
                setOrderView()
            }

            // Transport failures go only to commonError, and the list shown stays unchanged.
            override fun onFailure(call: Call<OrderResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }
        })
    }

    /**
     * A new adapter is built on each reply that finds the view still there.
     */
    private fun setOrderView(){
        accountOrderAdapter = AccountOrderAdapter(accountOrderData)

        // requireView would throw without a view, which the view check before this call rules out.
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.account_order)

        // Set the layout manager on the recycler view
        recyclerView.layoutManager = LinearLayoutManager(activity)

        // Set the adapter on the recycler view
        recyclerView.adapter = accountOrderAdapter
    }
}

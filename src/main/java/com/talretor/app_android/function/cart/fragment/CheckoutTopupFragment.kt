/*
 * Shows the top-up credit levels fetched from the server, lets the user pick one, and moves on to
 * payment. onViewCreated starts the request, then builds a MultiTypeAdapter list. When the
 * response arrives, the levels are stored in checkoutTopupListData, the first one becomes the
 * default in contactManager and in the total, and setCheckoutTopupListView hands the list to the
 * recycler. Tapping a level updates the total and contactManager.topupLevel. The payment button
 * sets contactManager.isTopup and navigates, so contactManager holds the choice at that point.
 */
package com.talretor.app_android.function.cart.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.adapter.CartProductListAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutTopupListAdapter
import com.talretor.app_android.function.cart.bean.CartProductList
import com.talretor.app_android.function.cart.bean.TopupCreditsList
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.function.home.adapter.HomeColumnAdapter
import com.talretor.app_android.function.home.bean.Column
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.buttonDisableOneMoment
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.payment.TopupLevelModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.TopupListResponse
import com.talretor.app_android.service.TopupListService

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CheckoutTopupFragment : Fragment() {

    // MultiType adapter
    private val mItems = Items()
    private lateinit var mMultiTypeAdapter: MultiTypeAdapter

    // my data
    private lateinit var checkoutTopupListAdapter: CheckoutTopupListAdapter
    /**
     * Starts empty and is replaced only by a successful response; the click listener indexes into
     * it by row position.
     */
    private var checkoutTopupListData: List<TopupLevelModel> = listOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.fragment_checkout_topup, container, false)
        view.findViewById<TextView>(R.id.cart_checkout_to_payment1_button).setOnClickListener {
            // go to the payment page
            buttonDisableOneMoment(it)

            // Set together with topupLevel and topupProduct, which are written elsewhere in this
            // fragment, so contactManager has all three when navigation happens.
            contactManager.isTopup = true
            findNavController().navigate(R.id.action_checkoutTopupFragment_to_payment)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get topup option
        this.fetchTopupOptionData()

        //payment list
        mMultiTypeAdapter = MultiTypeAdapter()

        // payment summary price
        val totalValue :TextView = view.findViewById(R.id.checkout_topup_total_value)
        // The first level's price is shown when the levels arrive (fetchTopupOptionData).

        // topup/payment item list
        this.checkoutTopupListAdapter = CheckoutTopupListAdapter()
        // The position is used directly as an index into checkoutTopupListData. Tapping level 2
        // shows that level's price in the total and stores that level as
        // contactManager.topupLevel, overriding the default of level 0 set on load. The
        // no-argument overload does nothing.
        this.checkoutTopupListAdapter.setCellClickListener(object: CellClickListener {
            override fun onCellClickListener(position: Int) {
                //update total
                totalValue.text = getPriceString(checkoutTopupListData.get(position).price)
                contactManager.topupLevel = checkoutTopupListData.get(position)
            }

            override fun onCellClickListener() {

            }
        })

        // Register clazz
        mMultiTypeAdapter.register(CartProductList::class.java, CartProductListAdapter())
        mMultiTypeAdapter.register(Column::class.java, HomeColumnAdapter())
        // Items are routed to an adapter by their class, so the TopupCreditsList added in
        // setCheckoutTopupListView is rendered by checkoutTopupListAdapter, which carries the
        // click listener above.
        mMultiTypeAdapter.register(TopupCreditsList::class.java, this.checkoutTopupListAdapter)

        // List items
        val mRecyclerView: RecyclerView = view.findViewById(
            R.id.checkout_topup
        )

        mRecyclerView.adapter = mMultiTypeAdapter

        val mLinearLayoutManager = LinearLayoutManager(context)
        mLinearLayoutManager.orientation = RecyclerView.VERTICAL
        mRecyclerView.layoutManager = mLinearLayoutManager
    }

    private fun fetchTopupOptionData() {
        HUDManager.show()

        val apiService = ApiClient.getApiClient().create(TopupListService::class.java)
        apiService.fetchTopupList()
            .enqueue(object : Callback<TopupListResponse> {
                override fun onResponse(
                    call: Call<TopupListResponse>,
                    response: Response<TopupListResponse>
                ) {
                    val resp = response.body()
                    // Only an HTTP 200 with a body updates the list and contactManager. Anything
                    // else is reported as a server error.
                    if (response.code() == 200 && resp != null) {
                        servicesManager.commonSuccess(response.code(), resp.code)
                        // Replaces the whole list, so any earlier selection index no longer refers
                        // to the old data.
                        this@CheckoutTopupFragment.checkoutTopupListData = resp.data!!.list
                        contactManager.topupProduct = resp.data!!.product

                        // Defaults the selection to the first level and shows its price. Throws
                        // if the list is empty.
                        contactManager.topupLevel = checkoutTopupListData.get(0)
                        // The safe calls skip the update when the fragment's view no longer exists
                        // by the time the response arrives.
                        view?.findViewById<TextView>(R.id.checkout_topup_total_value)?.text = getPriceString(checkoutTopupListData.get(0).price)
                        this@CheckoutTopupFragment.setCheckoutTopupListView()
                    } else {
                        onFailure(call, HttpException(response))
                    }
                }

                // Reached both for transport failures and for non-200 or empty responses, which
                // are wrapped in an HttpException above. Both paths show the same network alert.
                override fun onFailure(call: Call<TopupListResponse>, t: Throwable) {
                    AlertManager.showNetError()
                    servicesManager.commonError(t)

                }

            })
    }

    private fun setCheckoutTopupListView() {

        // The whole level list goes into a single TopupCreditsList entry, so the recycler has one
        // row and checkoutTopupListAdapter lays out the individual levels. A new Items replaces
        // the previous contents on each load.
        val items : Items = Items()
        items.add(TopupCreditsList(this.checkoutTopupListData))
        mMultiTypeAdapter.items = items
        mMultiTypeAdapter.notifyDataSetChanged()
    }
}

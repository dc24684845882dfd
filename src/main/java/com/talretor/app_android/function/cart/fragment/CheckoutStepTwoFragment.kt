/*
 * Shows the second checkout step: a vertical list with the delivery address, the payment info, a
 * credit status row and the cart's products, plus the amount still to pay. Tapping the button
 * opens the payment screen when at least 0.01 is due. Otherwise it starts a chain of three
 * requests: create the order, upload the credit usage, then finish the order. Each request is
 * started only from the previous one's success callback, and only when the reply has code 0. On
 * the last success the cart is finished and the result screen opens with "true" and the formatted
 * total, while state is read from contactManager, cartManager and userManager throughout.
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
import com.talretor.app_android.function.cart.adapter.CheckoutCreditStatusAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutDeliveryAddressDataAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutPaymentInfoDataAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutProductListAdapter
import com.talretor.app_android.function.cart.bean.CheckoutCreditColumn
import com.talretor.app_android.function.cart.bean.CheckoutDeliveryAddressData
import com.talretor.app_android.function.cart.bean.CheckoutPaymentInfoData
import com.talretor.app_android.function.cart.bean.CheckoutProductList
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.buttonDisableOneMoment
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.app.CartModel
import com.talretor.app_android.model.order.OrderModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.OrderCreateResponse
import com.talretor.app_android.response.PaymentCallBackFinishResponse
import com.talretor.app_android.response.PaymentUploadCreditUsageResponse
import com.talretor.app_android.service.OrderCreateService
import com.talretor.app_android.service.PaymentCallBackFinishService
import com.talretor.app_android.service.PaymentUploadCreditUsageService

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CheckoutStepTwoFragment : Fragment(){

    /**
     * Holds the rows shown in the list and is replaced with a new Items on every
     * fetchCheckoutPageData call.
     */
    private var mItems = Items()
    /**
     * Assigned in onViewCreated, so fetchCheckoutPageData must not run before that point.
     */
    private lateinit var mMultiTypeAdapter : MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_checkout_step_two, container, false)
        val button = view.findViewById<TextView>(R.id.cart_checkout_to_payment1_button)
        val totalLabel = view.findViewById<TextView>(R.id.cart_select_total)

        // Cleared each time the view is built, so this checkout path never runs with a top-up flag
        // left over from an earlier flow.
        contactManager.isTopup = false

        // Set once when the view is built, so later changes to orderTotalToPay do not update the
        // label.
        totalLabel.text = getPriceString(contactManager.orderTotalToPay)
        button.setOnClickListener {

            buttonDisableOneMoment(it)

            //move into payment part
            contactManager.isTopup = false

            //Check orderTotalToPay to find out what is next
            if (checkPay()) {
                // Reached only when checkPay returns true; a false result means the order chain
                // has already been started instead.
                findNavController().navigate(R.id.action_checkoutStepTwoFragment_to_payment)
            }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mMultiTypeAdapter = MultiTypeAdapter()
        mMultiTypeAdapter.register(
            CheckoutDeliveryAddressData::class.java,
            CheckoutDeliveryAddressDataAdapter()
        )
        mMultiTypeAdapter.register(
            CheckoutPaymentInfoData::class.java,
            CheckoutPaymentInfoDataAdapter()
        )
        mMultiTypeAdapter.register(
            CheckoutCreditColumn::class.java,
            CheckoutCreditStatusAdapter()
        )
        mMultiTypeAdapter.register(
            CheckoutProductList::class.java,
            CheckoutProductListAdapter()
        )

        val checkoutStepTwoPage = view.findViewById<RecyclerView>(R.id.checkout_step_two)
        checkoutStepTwoPage.adapter = mMultiTypeAdapter
        checkoutStepTwoPage.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Runs after the adapter is attached so the new rows show at once.
        fetchCheckoutPageData()
    }

    /** fetch data and load related Item part **/
    private fun fetchCheckoutPageData() {
        mItems = Items()
        // The order of these adds sets the order on screen: address, payment info, credit status,
        // then products.
        mItems.add(contactManager.contact?.let { CheckoutDeliveryAddressData(it) })
        mItems.add(contactManager.contact?.let { CheckoutPaymentInfoData(it) })
        mItems.add(CheckoutCreditColumn("Credit status"))

        val cart: CartModel? = cartManager.fetchCart()

        // The product section is added only when fetchCart returns a cart. toList gives the row
        // its own list rather than the cart's collection.
        cart?.let {
            mItems.add(CheckoutProductList(it.products.toList()))
        }

        // The whole item list is swapped in, which is why a full notifyDataSetChanged is used.
        mMultiTypeAdapter.items = mItems
        mMultiTypeAdapter.notifyDataSetChanged()
    }

    private fun checkPay(): Boolean{
        // Anything at or above one cent needs a payment, so 12.50 returns true. Values such as
        // 0.00 or 0.005 create the order directly, and the method returns false so the caller does
        // not navigate.
        return if(contactManager.orderTotalToPay >= 0.01){
            true
        } else {
            createOrder()
            false
        }
    }

    private fun createOrder(){
        HUDManager.show()

        val apiService = ApiClient.getApiClient("application/json").create(
            OrderCreateService::class.java
        )

        // The request body is built by contactManager from its current checkout state.
        val call = apiService.createOrder(contactManager.createOrder(true))

        call.enqueue(object : Callback<OrderCreateResponse> {
            override fun onResponse(
                call: Call<OrderCreateResponse>,
                response: Response<OrderCreateResponse>
            ) {
                val rep = response.body()
                // The chain continues only when the reply has both HTTP 200 and a parsed body. Any
                // other reply is wrapped in an HttpException and routed to onFailure, so the user
                // sees the same network alert as for a transport error.
                if(response.code() == 200 && rep != null) {
                    servicesManager.commonSuccess(response.code(), rep.code)
                    // With an app-level code other than 0, only commonSuccess runs and the chain
                    // stops here.
                    if(rep.code == 0){
                        HUDManager.show()
                        // The created order from the reply supplies the id used by both following
                        // requests.
                        useCredit(rep.data)
                    }
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<OrderCreateResponse>, t: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(t)
            }
        })
    }

    private fun useCredit(order: OrderModel){
        val apiService: PaymentUploadCreditUsageService = ApiClient.getApiClient().create(
            PaymentUploadCreditUsageService::class.java
        )

        // Reports how much credit this order consumes, keyed by the new order's id and the current
        // customer.
        val call = apiService.uploadCreditUsage(
            order.id,
            userManager.customerID,
            contactManager.orderCreditUsage
        )

        call.enqueue(object : Callback<PaymentUploadCreditUsageResponse> {
            override fun onResponse(
                call: Call<PaymentUploadCreditUsageResponse>,
                response: Response<PaymentUploadCreditUsageResponse>
            ) {
                val rep = response.body()
                if(response.code() == 200 && rep != null) {
                    servicesManager.commonSuccess(response.code(), rep.code)
                    if(rep.code == 0){
                        HUDManager.show()
                        // Finishing is only attempted once the credit usage has been accepted with
                        // code 0.
                        finishOrder(order)
                    }
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<PaymentUploadCreditUsageResponse>, t: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(t)
            }
        })
    }

    private fun finishOrder(order:OrderModel){
        val apiService: PaymentCallBackFinishService = ApiClient.getApiClient().create(
            PaymentCallBackFinishService::class.java
        )

        // The amount sent is orderTotalToPay, which on this path is below 0.01 because checkPay
        // routed here.
        val call = apiService.finishCallback(
            orderID = order.id,
            customerID = userManager.customerID,
            amount = contactManager.orderTotalToPay,
            useCredit = contactManager.orderCreditUsage
        )

        call.enqueue(object : Callback<PaymentCallBackFinishResponse> {
            override fun onResponse(
                call: Call<PaymentCallBackFinishResponse>,
                response: Response<PaymentCallBackFinishResponse>
            ) {
                val rep = response.body()
                if(response.code() == 200 && rep != null) {
                    servicesManager.commonSuccess(response.code(), rep.code)
                    if(rep.code == 0) {
                        /**end place**/
                        cartManager.finish()

                        // The reply may arrive after the fragment's view was destroyed, and in
                        // that case navigation is skipped.
                        if (view == null) return
                        val action =
                            CheckoutStepTwoFragmentDirections.actionCheckoutStepTwoFragmentToCheckoutResultFragment2(
                                "true",getPriceString(contactManager.orderTotalToPay)
                            )
                        findNavController().navigate(action)
                    }
                } else {
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<PaymentCallBackFinishResponse>, t: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(t)
            }
        })
    }
}

/*
 * Runs the first checkout payment step. It asks the server for the remit calculation of the
 * current cart and lists the returned payment types above a terms block. When the chosen type
 * carries a remit, it shows the order total struck through next to the amount to pay. Pressing the
 * continue button creates the order, then branches on the selected type's name: card hands the
 * order to the next screen, while alipay and wechat open a Latipay request whose callbacks record
 * the transaction, upload credit usage and open the result screen. Selection, totals and the
 * created order live in contactManager and cartManager, which other screens also read.
 */
package com.talretor.app_android.function.cart.fragment

import android.graphics.Color
import android.graphics.Paint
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
import com.talretor.app_android.config.NetConfig
import com.talretor.app_android.function.cart.adapter.CheckoutPaymentTermsAndConAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutPaymentTypeListAdapter
import com.talretor.app_android.function.cart.bean.PaymentTypeRemitList
import com.talretor.app_android.function.cart.bean.TermAndConColumn
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.function.home.adapter.HomeColumnAdapter
import com.talretor.app_android.function.home.bean.Column
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.manager.ui.buttonDisableOneMoment
import com.talretor.app_android.model.order.OrderModel
import com.talretor.app_android.model.remit.PaymentTypeRemitModel
import com.talretor.app_android.model.remit.RemitCalcRequestModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.OrderCreateResponse
import com.talretor.app_android.response.PaymentTransactionResponse
import com.talretor.app_android.response.PaymentUploadCreditUsageResponse
import com.talretor.app_android.response.RemitResponse
import com.talretor.app_android.service.OrderCreateService
import com.talretor.app_android.service.PaymentTransactionService
import com.talretor.app_android.service.PaymentUploadCreditUsageService
import com.talretor.app_android.service.RemitService
import com.talretor.app_android.vendor.latipay.AlipayRequest
import com.talretor.app_android.vendor.latipay.LatipayAPI
import com.talretor.app_android.vendor.latipay.LatipayListener
import com.talretor.app_android.vendor.latipay.WechatpayRequest

import com.shashank.sony.fancydialoglib.FancyAlertDialog
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener

import java.util.HashMap

import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CheckoutPaymentOneFragment : Fragment() {

    private val mItems = Items()
    /**
     * Assigned in onViewCreated after fetchPaymentTypeData has started. Retrofit delivers the
     * response later on the main thread, so the assignment has finished before
     * setCheckoutPaymentTypeListView uses it.
     */
    private lateinit var mMultiTypeAdapter: MultiTypeAdapter
    /**
     * Payment types from the latest remit response. It stays empty until that response arrives,
     * and list cell positions index straight into it.
     */
    private var checkoutPaymentTypeListData: List<PaymentTypeRemitModel> = emptyList()

    /**
     * Kept so the click listener can be attached before the adapter is registered for
     * PaymentTypeRemitList rows.
     */
    private var checkoutPaymentTypeListAdapter: CheckoutPaymentTypeListAdapter? = null
    /**
     * This view and the one below are bound in onCreateView and restyled by
     * updateTotalRemitDisplay whenever the selected payment type changes.
     */
    private lateinit var paymentStepOneTotalValue: TextView
    private lateinit var paymentStepOneTotalDiscountValue: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =  inflater.inflate(R.layout.fragment_checkout_payment_one, container, false)

        val paymentStepOneButton = rootView.findViewById<TextView>(R.id.cart_payment1_to_payment2_button)
        paymentStepOneTotalValue = rootView.findViewById(R.id.cart_select_total)
        paymentStepOneTotalDiscountValue = rootView.findViewById(R.id.cart_select_total_remit_discount)
        // These are the initial texts, shown before any remit response. They are rewritten once a
        // payment type is selected.
        paymentStepOneTotalDiscountValue.text = getPriceString(contactManager.orderTotalToPay)
        paymentStepOneTotalValue.text = getPriceString(contactManager.getOrderTotal())

        // Resets the agreement each time the view is created, so the first press shows the
        // confirmation dialog unless the flag turns true in the meantime.
        contactManager.isAgreeTAC = false

        paymentStepOneButton.setOnClickListener {
            // Called before the branch, so it applies both when the dialog is shown and when the
            // order is created directly.
            buttonDisableOneMoment(it)
            if (!contactManager.isAgreeTAC) {
                FancyAlertDialog.Builder(ContextManager.activity)
                    .setTitle("Sorry")
                    .setMessage("Do you read and agree the TEAMS AND CONDITIONS ?")
                    .setNegativeBtnText("Cancel")
                    .setPositiveBtnText("Agree")
                    .isCancellable(true)
                    .OnPositiveClicked(object : FancyAlertDialogListener {
                        // Agree goes straight to createOrder without setting isAgreeTAC, so a
                        // later press asks again.
                        override fun OnClick() {
                            createOrder()
                        }
                    })
                    .OnNegativeClicked(object : FancyAlertDialogListener {
                        // Cancel only closes the dialog, and no order is created.
                        override fun OnClick() {

                        }
                    })
                    .build()
            } else {
                createOrder()
            }
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The request is sent before the adapter exists. Its callback runs after this method
        // returns, when the adapter is ready.
        fetchPaymentTypeData()
        mMultiTypeAdapter = MultiTypeAdapter()
        this.checkoutPaymentTypeListAdapter = CheckoutPaymentTypeListAdapter()
        // Selecting a row stores the object, index and remit amount in contactManager, then
        // refreshes the totals. For example, tapping the second row sets paymentTypeIdx to 1 and
        // remitAmount to that row's remit_amount.
        checkoutPaymentTypeListAdapter!!.setCellClickListener(object : CellClickListener {
            override fun onCellClickListener(position: Int) {
                val paymentType = checkoutPaymentTypeListData[position]
                contactManager.paymentTypeObj = checkoutPaymentTypeListData[position]
                contactManager.paymentTypeIdx = position
                contactManager.remitAmount = paymentType.remit_amount
                updateTotalRemitDisplay()
            }

            // The no-argument overload does nothing on this screen.
            override fun onCellClickListener() {
            }
        })
        // Each item class is mapped to the binder that draws it. setCheckoutPaymentTypeListView
        // supplies PaymentTypeRemitList and TermAndConColumn items.
        mMultiTypeAdapter.register(TermAndConColumn::class.java, CheckoutPaymentTermsAndConAdapter())
        mMultiTypeAdapter.register(PaymentTypeRemitList::class.java, checkoutPaymentTypeListAdapter!!)
        mMultiTypeAdapter.register(Column::class.java, HomeColumnAdapter())
        val paymentStepOneRecycleList = view.findViewById<RecyclerView>(R.id.payment_step_one)
        paymentStepOneRecycleList.adapter = mMultiTypeAdapter
        paymentStepOneRecycleList.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
    }

    /**
     * Builds the remit request from the cart products (null when there is no cart), the current
     * user, the platform and the Auckland flag. A 200 response with a body fills the list and
     * selects its first entry. Any other response shows a network error and dismisses the HUD. A
     * transport failure goes only to commonError.
     */
    private fun fetchPaymentTypeData() {
        HUDManager.show()

        val products = cartManager.cart?.products
        val customer = userManager.getCurrentUser()
        val platform = "android"
        val isAuckland = contactManager.isAuckland
        val requestData = RemitCalcRequestModel(products, customer, platform, isAuckland)

        val apiClient = ApiClient.getApiClient("application/json")
        apiClient.create(RemitService::class.java)
            .remitCalc(requestData)
            .enqueue(object : Callback<RemitResponse> {
                override fun onFailure(call: Call<RemitResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }

                override fun onResponse(
                    call: Call<RemitResponse>,
                    response: Response<RemitResponse>
                ) {
                    val bodyResponse = response.body()

                    // A non-200 code or a null body falls through to the error alert below.
                    if (response.code() == 200) {
                        if (bodyResponse != null) {
                            servicesManager.commonSuccess(response.code(), bodyResponse.code)
                            checkoutPaymentTypeListData = bodyResponse.data
                            // With an empty list this gives null, so remitAmount becomes 0.0 and
                            // the plain total is shown.
                            contactManager.paymentTypeObj = checkoutPaymentTypeListData.firstOrNull()
                            contactManager.paymentTypeIdx = 0
                            contactManager.remitAmount = contactManager.paymentTypeObj?.remit_amount ?: 0.0
                            updateTotalRemitDisplay()
                            setCheckoutPaymentTypeListView()
                            // Returning here skips the error alert meant for the fall-through
                            // case.
                            return
                        }
                    }
                    AlertManager.showNetError()
                    HUDManager.dismiss()
                }
            })
    }

    /**
     * Sends the same request as fetchPaymentTypeData but only prints the returned list. It changes
     * no state and does not touch the HUD.
     */
    private fun fetchRemitCalc() {

        val products = cartManager.cart?.products
        val customer = userManager.getCurrentUser()
        val platform = "android"
        val isAuckland = contactManager.isAuckland
        val requestData = RemitCalcRequestModel(products, customer, platform, isAuckland)

        val apiClient = ApiClient.getApiClient("application/json")
        apiClient.create(RemitService::class.java)
            .remitCalc(requestData)
            .enqueue(object : Callback<RemitResponse> {
                override fun onFailure(call: Call<RemitResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }

                override fun onResponse(
                    call: Call<RemitResponse>,
                    response: Response<RemitResponse>
                ) {
                    val bodyResponse = response.body()

                    if (response.code() == 200) {
                        if (bodyResponse != null) {
                            servicesManager.commonSuccess(response.code(), bodyResponse.code)
                            var remitList = bodyResponse.data
                            println(remitList)
                        }
                    }
                }
            })
    }

    private fun setCheckoutPaymentTypeListView() {
        // A fresh Items replaces the adapter's contents instead of appending, so a repeated fetch
        // does not duplicate rows. The payment list always comes before the terms column.
        var itemsTemp = Items()
        itemsTemp.add(PaymentTypeRemitList(checkoutPaymentTypeListData))
        itemsTemp.add(TermAndConColumn("terms and con"))
        mMultiTypeAdapter.setItems(itemsTemp)

        mMultiTypeAdapter.notifyDataSetChanged()
    }

    /**
     * A remit above zero shows the full total struck through and not bold, next to a bold amount
     * to pay. A zero or negative remit clears the strike, makes the total bold and blanks the
     * discount text. For example, remitAmount 5.0 takes the first branch and 0.0 takes the second.
     */
    private fun updateTotalRemitDisplay() {
        if (contactManager.remitAmount > 0) {
            paymentStepOneTotalValue.setTextColor(Color.parseColor("#8f8f8f"))
            // Masking with the inverse clears the bold bit, and the OR sets strike-through in the
            // same assignment, leaving the other paint flags unchanged. The text is set
            // afterwards, which redraws the view with the new flags.
            paymentStepOneTotalValue.paint.flags = (paymentStepOneTotalValue.paint.flags and Paint.FAKE_BOLD_TEXT_FLAG.inv()) or Paint.STRIKE_THRU_TEXT_FLAG
            paymentStepOneTotalDiscountValue.paint.flags = paymentStepOneTotalDiscountValue.paint.flags or Paint.FAKE_BOLD_TEXT_FLAG
            paymentStepOneTotalValue.text = getPriceString(contactManager.getOrderTotal())
            paymentStepOneTotalDiscountValue.text = getPriceString(contactManager.orderTotalToPay)
        } else {
            paymentStepOneTotalValue.setTextColor(Color.parseColor("#d40606"))
            paymentStepOneTotalValue.paint.flags = (paymentStepOneTotalValue.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()) or Paint.FAKE_BOLD_TEXT_FLAG
            paymentStepOneTotalValue.text = getPriceString(contactManager.getOrderTotal())
            paymentStepOneTotalDiscountValue.text = ""
        }
    }

    /**
     * Chooses the top-up or regular order body from contactManager.isTopup. A 200 response with
     * code 0 moves on to the selected payment type. A null or unmatched type name does nothing
     * further.
     */
    fun createOrder () {
        val requestBodyModel =
            if (contactManager.isTopup) contactManager.createTopupOrder()
            else  contactManager.createOrder()
        HUDManager.show()

        val apiClient = ApiClient.getApiClient("application/json")
        apiClient.create(OrderCreateService::class.java)
            .createOrder(requestBodyModel)
            .enqueue(object : Callback<OrderCreateResponse> {
                override fun onFailure(call: Call<OrderCreateResponse>, t: Throwable) {
                    AlertManager.showNetError()
                    servicesManager.commonError(t)
                }

                override fun onResponse(
                    call: Call<OrderCreateResponse>,
                    response: Response<OrderCreateResponse>
                ) {
                    val bodyResponse = response.body()

                    if (response.code() == 200) {
                        if (bodyResponse != null) {
                            servicesManager.commonSuccess(response.code(), bodyResponse.code)
                            if (bodyResponse.code == 0) {
                                // For alipay and wechat the HUD stays up until
                                // onPaymentCompletedCallback dismisses it.
                                HUDManager.show()
                                when (contactManager.paymentTypeObj?.name) {
                                    "alipay" -> payByAlipay(bodyResponse.data)
                                    "wechat" -> payByWechat(bodyResponse.data)
                                    "card" -> {
                                        // Stored before navigating so the second step can read the
                                        // created order.
                                        contactManager.order = bodyResponse.data
                                        // If the fragment's view is gone, the HUD is dismissed and
                                        // nothing navigates.
                                        if (view == null) { HUDManager.dismiss(); return }
                                        val orderPayToStepTwoDirection = CheckoutPaymentOneFragmentDirections.actionCheckoutPaymentOneFragmentToCheckoutPaymentTwoFragment()
                                        findNavController().navigate(orderPayToStepTwoDirection)
                                    }
                                }
                            }
                            // Reached for every body code, so non-zero codes never reach onFailure
                            // and are handled only by commonSuccess.
                            return
                        }
                    }
                    // A non-200 code or a null body is turned into an HttpException and sent
                    // through onFailure. That shows the network error and passes it to
                    // commonError.
                    onFailure(call, HttpException(response))
                }
            })
    }

    /**
     * The amount is the string form of orderTotalToPay, so 12.5 becomes "12.5", and the order id
     * is the merchant reference. Both Latipay events are passed to the shared handlers together
     * with this order.
     */
    private fun payByAlipay(order: OrderModel) {
        val alipayRequest = AlipayRequest(ContextManager.activity)
        alipayRequest.amount = "${contactManager.orderTotalToPay}"
        alipayRequest.merchantReference = "${order.id}"
        alipayRequest.productName = "MAPLESTORE - order${order.id} - android"
        alipayRequest.callbackUrl =  NetConfig.latipayCallbackURL

        alipayRequest.setListener(object : LatipayListener {
            override fun onTransactionCompleted(latipayOrder: HashMap<String, String>, error: Error?) {
                onTransactionsCompletedCallback( order, latipayOrder, error)
            }

            override fun onPaymentCompleted(result: Int) {
                onPaymentCompletedCallback(order, result)
            }
        })
        LatipayAPI.sendRequest(alipayRequest)
    }

    /**
     * Same as payByAlipay except for the request class, so both wallets share the recording and
     * completion handling.
     */
    private fun payByWechat(order: OrderModel) {
        val weChatPayRequest = WechatpayRequest(ContextManager.activity)
        weChatPayRequest.amount = "${contactManager.orderTotalToPay}"
        weChatPayRequest.merchantReference = "${order.id}"
        weChatPayRequest.productName = "MAPLESTORE - order${order.id} - android"
        weChatPayRequest.callbackUrl =  NetConfig.latipayCallbackURL

        weChatPayRequest.setListener(object : LatipayListener {
            override fun onTransactionCompleted(latipayOrder: HashMap<String, String>, error: Error?) {
                onTransactionsCompletedCallback( order, latipayOrder, error)
            }

            override fun onPaymentCompleted(result: Int) {
                onPaymentCompletedCallback(order, result)
            }
        })
        LatipayAPI.sendRequest(weChatPayRequest)
    }

    /**
     * Reads transaction_id, status and payment from the Latipay map. A missing key becomes the
     * text "null", because the string template renders a null lookup that way. The values are sent
     * with the order id, top-up total and customer id. A successful reply goes only to
     * commonSuccess.
     */
    private fun onTransactionsCompletedCallback(order: OrderModel, latipayOrder: HashMap<String, String>, error: Error?) {
        val latipayOrderIDString = "${latipayOrder["transaction_id"]}"
        val latipayStatusString = "${latipayOrder["status"]}"
        val paymentTypeString = "${latipayOrder["payment"]}"
        ApiClient.getApiClient().create(PaymentTransactionService::class.java)
            .createPaymentTransaction(paymentTypeString, latipayOrderIDString, latipayStatusString, order.id, contactManager.totalTopup, userManager.customerID)
            .enqueue(object : Callback<PaymentTransactionResponse> {
            override fun onFailure(call: Call<PaymentTransactionResponse>, t: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(t)
            }

            override fun onResponse(
                call: Call<PaymentTransactionResponse>,
                response: Response<PaymentTransactionResponse>
            ) {
                val bodyResponse = response.body()

                if (response.code() == 200) {
                    if (bodyResponse != null) {
                        servicesManager.commonSuccess(response.code(), bodyResponse.code)
                    }
                }
            }
        })
    }

    private fun onPaymentCompletedCallback(order: OrderModel, result: Int) {
        // Dismissed before the branch, so the HUD clears for every result, including values other
        // than 0 and 10, which navigate nowhere.
        HUDManager.dismiss()
        when (result) {
            // paid
            0 -> {
                // Credit is uploaded only when the order used some. The upload runs
                // asynchronously, and navigation does not wait for it.
                if (contactManager.orderCreditUsage > 0) {
                    useCredit(order)
                }
                // Only regular orders clear the cart. A top-up leaves it as it was.
                if (!contactManager.isTopup) cartManager.finish()
                // Once the view is gone, navigation is skipped, while the credit upload and cart
                // clearing above still take effect.
                if (view == null) return
                // The result screen receives success as the string "true" along with the formatted
                // amount paid.
                val directionCheckoutResult = CheckoutPaymentOneFragmentDirections.actionCheckoutPaymentOneFragmentToCheckoutResultFragment("true", getPriceString(contactManager.orderTotalToPay))
                findNavController().navigate(directionCheckoutResult)
            }
            // payment failed
            10 -> {
                if (view == null) return
                // A failed payment passes "false" and the same formatted amount, and the cart is
                // kept.
                val directionCheckoutResult = CheckoutPaymentOneFragmentDirections.actionCheckoutPaymentOneFragmentToCheckoutResultFragment("false", getPriceString(contactManager.orderTotalToPay))
                findNavController().navigate(directionCheckoutResult)
            }
        }
    }

    /**
     * Shows the HUD and uploads the credit amount for the order and customer. A 200 response with
     * a body goes to commonSuccess. Anything else is routed through onFailure, which shows a
     * network error.
     */
    private fun useCredit(order: OrderModel) {
        HUDManager.show()

        val apiClient = ApiClient.getApiClient()
        apiClient.create(PaymentUploadCreditUsageService::class.java)
            .uploadCreditUsage(order.id, userManager.customerID, contactManager.orderCreditUsage)
            .enqueue(object : Callback<PaymentUploadCreditUsageResponse> {
                override fun onFailure(call: Call<PaymentUploadCreditUsageResponse>, t: Throwable) {
                    AlertManager.showNetError()
                    servicesManager.commonError(t)
                }

                override fun onResponse(
                    call: Call<PaymentUploadCreditUsageResponse>,
                    response: Response<PaymentUploadCreditUsageResponse>
                ) {
                    val bodyResponse = response.body()

                    if (response.code() == 200) {
                        if (bodyResponse != null) {
                            servicesManager.commonSuccess(response.code(), bodyResponse.code)
                            return
                        }
                    }
                    // A non-200 code or a null body is wrapped in HttpException so it takes the
                    // same path as a transport failure.
                    onFailure(call, HttpException(response))
                }
            })

    }
}

/*
 * Lets the user pay for the current order by card through Stripe, then shows the outcome. On
 * creation it asks the app's server for a payment intent and keeps the returned client secret. The
 * pay button validates the card widget and confirms that intent with the card details. Stripe
 * returns its result through onActivityResult, and on success stripeCallback tells the server the
 * order is paid. Either way it then opens the result screen with "true" or "false" and the
 * formatted total. The order and Stripe client come from the shared contactManager, and a HUD
 * covers the network and Stripe steps.
 */
package com.talretor.app_android.function.cart.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.talretor.app_android.R
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.payment.PaymentStripeIntentModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.PaymentStripeCallbackResponse
import com.talretor.app_android.response.StripeCreatePaymentIntentResponse
import com.talretor.app_android.service.PaymentStripeCallbackService
import com.talretor.app_android.service.StripeCreatePaymentIntentService
import com.shashank.sony.fancydialoglib.FancyAlertDialog
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.StripeIntent
import com.stripe.android.view.CardMultilineWidget
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CheckoutPaymentTwoFragment: Fragment()  {
    private lateinit var cardInputWidget: CardMultilineWidget
    /**
     * Filled only when createPaymentIntent gets a 200 response with a body; stripePay passes
     * whatever value is here to Stripe.
     */
    private var clientSecret:String = ""
    /**
     * The intent request starts here, before any view exists, so the secret can arrive while the
     * user is still typing card details.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Start to create payment intent
        createPaymentIntent()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_checkout_payment_two, container, false)
        val payButton:Button = view.findViewById(R.id.confirm_button)
        cardInputWidget = view.findViewById(R.id.card_input_widget)
        // Only card number, expiry and CVC are asked for; no postal code field is shown.
        cardInputWidget.setShouldShowPostalCode(false)
        payButton.setOnClickListener { stripePay() }
        return view
    }

    /**
     * Receives the result of confirmPayment, which was started with this fragment. Stripe parses
     * it through onPaymentResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handle the result of stripe.confirmPayment
        contactManager.stripe.onPaymentResult(requestCode, data, object : ApiResultCallback<PaymentIntentResult> {
          override fun onSuccess(result: PaymentIntentResult) {
            val paymentIntent = result.intent
            val status = paymentIntent.status
            // Only Succeeded reports payment to the server. RequiresPaymentMethod gets a dialog
            // with Stripe's failure message. Any other status just hides the HUD.
            if (status == StripeIntent.Status.Succeeded) {
              // tell the server the order has been paid
              stripeCallback()
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
              FancyAlertDialog.Builder(ContextManager.activity)
                .setTitle("Sorry!")
                .setMessage(result.failureMessage)
                .setNegativeBtnText("Cancel")
                .setPositiveBtnText("OK")
                .isCancellable(true)
                .OnPositiveClicked { }
                .OnNegativeClicked { }
                .build()
            }
            // Runs for every status, ending the HUD that stripePay showed.
            HUDManager.dismiss()
          }

          override fun onError(e: Exception) {
            // Keeps only the text after the last colon of the exception's string form. For
            // example, "java.lang.Exception: Card declined" gives " Card declined". A string with
            // no colon is kept whole.
            val array = e.toString().split(":")
            var message = ""
            if (array.isNotEmpty()) {
              message = array[array.size - 1]
            }

            FancyAlertDialog.Builder(ContextManager.activity)
              .setTitle("Sorry!")
              .setMessage(message)
              .setNegativeBtnText("Cancel")
              .setPositiveBtnText("OK")
              .isCancellable(true)
              .OnPositiveClicked { }
              .OnNegativeClicked { }
              .build()
            HUDManager.dismiss()
          }
        })
    }

    /**
     * Needs contactManager.order to be set, or the !! throws.
     */
    private fun createPaymentIntent() {
        val orderName: String = "DAIKOKU -A order" + contactManager.order!!.id
        val orderId = contactManager.order!!.id
        // Converts the total to the smallest currency unit by multiplying by 100 and dropping any
        // fraction, so 12.5 becomes 1250.
        val amount = (contactManager.orderTotalToPay * 100).toInt()
        val totalTopup = contactManager.totalTopup
        val customerId = userManager.customerID
        val params = PaymentStripeIntentModel(orderName, orderId, customerId, amount, totalTopup)

        HUDManager.show()
        val apiClient = ApiClient.getApiClient("application/json")
          .create(StripeCreatePaymentIntentService::class.java)
        apiClient.createPaymentIntent(params).enqueue(object : Callback<StripeCreatePaymentIntentResponse> {
          override fun onResponse(call: Call<StripeCreatePaymentIntentResponse>, response: Response<StripeCreatePaymentIntentResponse>) {
            val intentResponse = response.body()
            // A non-200 code or an empty body is passed to onFailure wrapped in an HttpException,
            // so both cases share the same error path.
            if (response.code() == 200 && intentResponse != null) {
              servicesManager.commonSuccess(response.code(), 0)
              this@CheckoutPaymentTwoFragment.clientSecret = intentResponse.clientSecret
            } else {
              onFailure(call, HttpException(response))
            }
          }

          override fun onFailure(call: Call<StripeCreatePaymentIntentResponse>, t: Throwable) {
            AlertManager.showNetError()
            servicesManager.commonError(t)
          }
        })
    }

    private fun stripePay() {
        // Returns quietly when the widget finds an invalid field.
        if (!cardInputWidget.validateAllFields()) {
            return
        }

        // May be null, in which case nothing is confirmed and no HUD appears.
        val params = cardInputWidget.paymentMethodCreateParams
        params?.let { it ->
          val confirmParams = ConfirmPaymentIntentParams
            .createWithPaymentMethodCreateParams(it, this.clientSecret)
          // Passing the fragment means Stripe's result comes back through this fragment's
          // onActivityResult.
          contactManager.stripe.confirmPayment(this, confirmParams)
          HUDManager.show()
        }
    }

    private fun stripeCallback(){
      /* Call Stripe Callback */
      HUDManager.show()
      // Notifies the server, with the order id and the status "paid", only after Stripe reports
      // Succeeded.
      val callbackServices = ApiClient.getApiClient().create(PaymentStripeCallbackService::class.java)
      val callbackCall = callbackServices.paymentStripeCallback(
        contactManager.order!!.id,
        "paid"
      )
      callbackCall.enqueue(object : Callback<PaymentStripeCallbackResponse> {
        override fun onResponse(call: Call<PaymentStripeCallbackResponse>, response: Response<PaymentStripeCallbackResponse>) {
          val callbackResponse = response.body()
          if (response.code() != 200 || callbackResponse == null) {
            onFailure(call, HttpException(response))
            return
          }
          servicesManager.commonSuccess(response.code(), 0)
          // After the server confirms, it skips navigation if the fragment's view is already gone,
          // for example when the user left the screen before the response came back.
          if (view == null) return
          val direction = CheckoutPaymentTwoFragmentDirections.actionCheckoutPaymentTwoFragmentToCheckoutResultFragment(
            "true",
            getPriceString(contactManager.orderTotalToPay)
          )
          // Goes to the result screen with "true" and the total formatted by getPriceString.
          findNavController().navigate(direction)
        }
        override fun onFailure(call: Call<PaymentStripeCallbackResponse>, t: Throwable) {
          AlertManager.showNetError()
          servicesManager.commonError(t)
          // Even on a failed server notice, it still moves to the result screen, now marked
          // "false", as long as the view exists.
          if (view == null) return
          val direction = CheckoutPaymentTwoFragmentDirections.actionCheckoutPaymentTwoFragmentToCheckoutResultFragment(
            "false",
            getPriceString(contactManager.orderTotalToPay)
          )
          findNavController().navigate(direction)
        }
      })
      /* END Call Stripe Callback */
    }

}

/*
 * Declares a form-encoded Retrofit POST to payment/callback/stripe/ that sends an order ID and a
 * paid string.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.PaymentStripeCallbackResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PaymentStripeCallbackService {

    /**
     * The field here is named orderId, while the finish and credit-usage calls name it orderID.
     */
    @FormUrlEncoded
    @POST("payment/callback/stripe/")
    fun paymentStripeCallback(@Field("orderId") orderId: Int,
                               @Field("paid") paid: String): Call<PaymentStripeCallbackResponse>

}

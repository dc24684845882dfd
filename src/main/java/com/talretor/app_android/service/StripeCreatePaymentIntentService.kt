/*
 * Declares a Retrofit POST to payment/stripe/create-payment-intent/ that sends a
 * PaymentStripeIntentModel as the serialized body.
 */
package com.talretor.app_android.service

import com.talretor.app_android.model.payment.PaymentStripeIntentModel
import com.talretor.app_android.response.StripeCreatePaymentIntentResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface StripeCreatePaymentIntentService {

    /**
     * Unlike the form-encoded payment calls, this one sends a converter-serialized body.
     */
    @POST("payment/stripe/create-payment-intent/")
    fun createPaymentIntent(@Body params: PaymentStripeIntentModel): Call<StripeCreatePaymentIntentResponse>

}

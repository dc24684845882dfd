/*
 * Declares a form-encoded Retrofit POST to payment/credit-usage/ that sends an order ID, a
 * customer ID and an amount.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.PaymentUploadCreditUsageResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PaymentUploadCreditUsageService {

    /**
     * With order 5, customer 9 and amount 3.0, the body is orderID=5&customerID=9&amount=3.0.
     */
    @FormUrlEncoded
    @POST("payment/credit-usage/")
    fun uploadCreditUsage(@Field("orderID") order_id: Int, @Field("customerID") customer_id: Int,
                          @Field("amount") amount: Double): Call<PaymentUploadCreditUsageResponse>

}

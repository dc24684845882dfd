/*
 * Declares a form-encoded Retrofit POST to payment/transaction/ with a method, transaction ID,
 * status, order ID, top-up amount and customer ID.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.PaymentTransactionResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PaymentTransactionService {

    /**
     * The three String? fields are left out of the body when null, while the Int and Double fields
     * are always sent.
     */
    @FormUrlEncoded
    @POST("payment/transaction/")
    fun createPaymentTransaction(@Field("method") method: String?, @Field("transactionId") transactionId: String?,
                          @Field("status") status: String?,
                          @Field("orderId") orderId: Int,
                          @Field("topup") topup: Double,
                          @Field("customerID") customer_id: Int): Call<PaymentTransactionResponse>

}

/*
 * Declares a form-encoded Retrofit POST to payment/callback/finish/ that carries order and
 * customer IDs plus two amounts.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.PaymentCallBackFinishResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PaymentCallBackFinishService {

    /**
     * Each value is sent in its string form, so an amount of 12.5 and a useCredit of 0.0 arrive as
     * 12.5 and 0.0.
     */
    @FormUrlEncoded
    @POST("payment/callback/finish/")
    fun finishCallback(@Field("orderID") orderID: Int,
                       @Field("customerID") customerID: Int,
                       @Field("amount") amount: Double,
                       @Field("useCredit") useCredit: Double): Call<PaymentCallBackFinishResponse>

}

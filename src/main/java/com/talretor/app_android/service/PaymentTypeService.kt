/*
 * Declares a Retrofit GET to payment/type/ whose response is parsed into PaymentTypeResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.PaymentTypeResponse
import retrofit2.Call
import retrofit2.http.GET

interface PaymentTypeService {

    @GET("payment/type/")
    fun fetchPaymentType():  Call<PaymentTypeResponse>

}

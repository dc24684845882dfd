/*
 * Declares a Retrofit GET to order/count/ whose response is parsed into OrderCountResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.OrderCountResponse
import retrofit2.Call
import retrofit2.http.GET

interface OrderCountService {

    @GET("order/count/")
    fun fetchUserOrderCount():  Call<OrderCountResponse>

}

/*
 * Declares a Retrofit GET to order/, the same path that OrderCreateService posts to.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.OrderResponse
import retrofit2.Call
import retrofit2.http.GET

interface OrderService {
    @GET("order/")
    fun fetchUserOrder(): Call<OrderResponse>
}

/*
 * Declares a Retrofit POST to order/ that sends a NewOrderModel as the serialized body and returns
 * OrderCreateResponse; OrderService uses GET on the same path.
 */
package com.talretor.app_android.service

import com.talretor.app_android.model.order.NewOrderModel
import com.talretor.app_android.response.OrderCreateResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OrderCreateService {

    @POST("order/")
    fun createOrder(@Body body: NewOrderModel): Call<OrderCreateResponse>

}

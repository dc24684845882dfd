/*
 * Declares a Retrofit POST to cart/upload/ whose body is a CartUploadRequestModel serialized by
 * the configured converter, returning CartUploadResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.model.cart.CartUploadRequestModel
import com.talretor.app_android.response.CartUploadResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CartUploadService {

    @POST("cart/upload/")
    fun upload(@Body body: CartUploadRequestModel): Call<CartUploadResponse>

}

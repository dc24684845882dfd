/*
 * Declares a Retrofit POST to products/ with the same map-of-string-lists body shape as the
 * quantity check, returning ProductsInfoResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.ProductsInfoResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ProductsInfoService {

    @POST("products/")
    fun fetchProductsInfo(@Body body: @JvmSuppressWildcards Map<String, List<String>>):  Call<ProductsInfoResponse>

}

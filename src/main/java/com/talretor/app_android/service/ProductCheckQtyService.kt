/*
 * Declares a Retrofit POST to product/check-quantity/ with a map of string lists as body;
 * JvmSuppressWildcards keeps wildcard types out of the parameter type that Retrofit reads.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.ProductCheckQtyResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ProductCheckQtyService {

    @POST("product/check-quantity/")
    fun checkProductQty(@Body body: @JvmSuppressWildcards Map<String, List<String>>):  Call<ProductCheckQtyResponse>

}

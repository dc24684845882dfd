/*
 * Declares a Retrofit GET of one product, so product 42 requests product/42/ and returns
 * ProductResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.ProductResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface ProductService {

    @GET("product/{productID}/")
    fun fetchProduct(@Path("productID") product_id: Int): Call<ProductResponse>

}

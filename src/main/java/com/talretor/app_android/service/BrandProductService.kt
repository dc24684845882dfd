/*
 * Declares a Retrofit GET of a brand's products, so brand 7 requests brand/product/7/ relative to
 * the base URL.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.BrandProductResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface BrandProductService {

    @GET("brand/product/{brandID}/")
    fun fetchBrandProductByBrandID(@Path("brandID") brand_id: Int): Call<BrandProductResponse>

}

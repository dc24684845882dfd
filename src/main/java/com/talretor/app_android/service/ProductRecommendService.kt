/*
 * Declares a Retrofit GET to product/recommend/, with no parameters, parsed into
 * ProductRecommendResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.ProductRecommendResponse
import retrofit2.Call
import retrofit2.http.GET

interface ProductRecommendService {

    @GET("product/recommend/")
    fun fetchProductRecommend(): Call<ProductRecommendResponse>

}

/*
 * Declares a Retrofit GET for one page of a tag's products, so tag 4 and page 1 request
 * tag/product/4/?page=1 as TagProductResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.TagProductResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface TagProductService {

    @GET("tag/product/{tagID}/")
    fun fetchTagProductByTagID(@Path("tagID") tag_id: Int, @Query("page") page: Int): Call<TagProductResponse>

}

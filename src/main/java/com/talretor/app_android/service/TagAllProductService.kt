/*
 * Declares a Retrofit GET to tag/product/all/{tagID}/ with no page parameter, unlike the paged
 * call in TagProductService.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.TagProductResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface TagAllProductService {

    @GET("tag/product/all/{tagID}/")
    fun fetchTagProductByTagID(@Path("tagID") tag_id: Int): Call<TagProductResponse>

}

/*
 * Declares a Retrofit GET for one page of keyword search, so keyword shoes with page 2 requests
 * search/shoes?page=2, with the keyword URL-encoded into the path.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.SearchByKeywordResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface SearchByKeywordService {

    @GET("search/{keyword}")
    fun fetchProductByKeyword(@Path("keyword") keyword: String, @Query("page") page: Int): Call<SearchByKeywordResponse>

}

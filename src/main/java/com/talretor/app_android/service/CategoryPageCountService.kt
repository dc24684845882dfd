/*
 * Declares a Retrofit GET of a category's page count, so category 3 requests category/pagecount/3
 * with no trailing slash.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.CategoryPageCountResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface CategoryPageCountService {

    @GET("category/pagecount/{categoryID}")
    fun fetchCategoryPageCount(@Path("categoryID") category_id: Int): Call<CategoryPageCountResponse>

}

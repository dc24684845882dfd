/*
 * Declares a Retrofit GET to category with no parameters, whose response is parsed into
 * CategoryResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.CategoryResponse
import retrofit2.Call
import retrofit2.http.GET

interface CategoryService {

    @GET("category")
    fun fetchAllCategories(): Call<CategoryResponse>

}

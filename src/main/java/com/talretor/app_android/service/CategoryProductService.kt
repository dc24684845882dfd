/*
 * Declares a Retrofit GET for one page of a category's products, so category 3 and page 2 request
 * category/product/3 with page=2 in the query string.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.CategoryProductResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CategoryProductService {

    @GET("category/product/{categoryID}?")
    fun fetchCategoryProduct(@Path("categoryID") category_id: Int, @Query("page") page: Int): Call<CategoryProductResponse>

}

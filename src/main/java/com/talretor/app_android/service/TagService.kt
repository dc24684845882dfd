/*
 * Declares a Retrofit GET to tag, parsed into TagResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.TagResponse
import retrofit2.Call
import retrofit2.http.GET

interface TagService {

    @GET("tag")
    fun fetchTagAll(): Call<TagResponse>

}

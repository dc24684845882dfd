/*
 * Declares a Retrofit GET to scene/, with no parameters, parsed into SceneAllResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.SceneAllResponse
import retrofit2.Call
import retrofit2.http.GET

interface SceneAllService {

    @GET("scene/")
    fun fetchAllScenes(): Call<SceneAllResponse>

}

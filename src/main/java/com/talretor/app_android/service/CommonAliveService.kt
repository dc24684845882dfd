/*
 * Declares a Retrofit GET to alive, with no parameters, parsed into CommonAliveResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.CommonAliveResponse
import retrofit2.Call
import retrofit2.http.GET

interface CommonAliveService {

    @GET("alive")
    fun checkAlive(): Call<CommonAliveResponse>

}

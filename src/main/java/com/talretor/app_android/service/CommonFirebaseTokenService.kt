/*
 * Declares a Retrofit GET that carries a token as the single path segment after firebase_token/
 * and returns CommonFirebaseTokenResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.CommonFirebaseTokenResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface CommonFirebaseTokenService {
    @GET("firebase_token/{firebase_token}")
    fun sendFirebaseToken(@Path("firebase_token") token: String): Call<CommonFirebaseTokenResponse>
}

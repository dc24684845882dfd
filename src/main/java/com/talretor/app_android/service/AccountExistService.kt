/*
 * Declares a Retrofit GET to account/exist/ that puts the given email into the request path and
 * returns AccountExistResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountExistResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface AccountExistService {

    @GET("account/exist/{email}/")
    fun accountExist(@Path("email") email: String?): Call<AccountExistResponse>

}

/*
 * Declares a Retrofit GET to account/forgot/, with the email as the last path segment, whose
 * response is parsed into AccountForgotResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountForgotResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface AccountForgotService {

    @GET("account/forgot/{email}/")
    fun accountForgotPassword(@Path("email") email: String?): Call<AccountForgotResponse>

}

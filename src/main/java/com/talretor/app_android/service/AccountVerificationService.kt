/*
 * Declares a Retrofit GET to account/verification/ with the email as the last path segment, whose
 * response is parsed into AccountVerificationResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountVerificationResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface AccountVerificationService {

    @GET("account/verification/{email}/")
    fun sendVerificationToEmail(@Path("email") email: String?): Call<AccountVerificationResponse>

}

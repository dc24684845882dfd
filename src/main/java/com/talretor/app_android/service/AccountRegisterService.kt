/*
 * Retrofit endpoint posting sign-up details, including a verification code, as form fields
 * resolved against the base URL.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountRegisterResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccountRegisterService {

    @FormUrlEncoded
    @POST("account/register/")
    fun register(@Field("username") username: String, @Field("email") email: String,
                 @Field("password") password: String, @Field("verification") verification: String): Call<AccountRegisterResponse>

}

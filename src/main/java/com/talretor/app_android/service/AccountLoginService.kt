/*
 * Declares a form-encoded Retrofit POST of email and password fields to account/login/.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountLoginResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccountLoginService {

    /**
     * Form encoding puts both values in the request body rather than the URL, and a null argument
     * leaves that field out.
     */
    @FormUrlEncoded
    @POST("account/login/")
    fun login(@Field("email") email: String?, @Field("password") password: String?): Call<AccountLoginResponse>

}

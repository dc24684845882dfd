/*
 * Declares a Retrofit GET to account/info/ whose response is parsed into AccountInfoGetResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountInfoGetResponse
import retrofit2.Call
import retrofit2.http.GET

interface AccountInfoGetService {

    @GET("account/info/")
    fun fetchUserInfo():  Call<AccountInfoGetResponse>

}

/*
 * Declares a Retrofit GET call to account/contact/ whose JSON body is parsed into
 * AccountContactGetResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountContactGetResponse
import retrofit2.Call
import retrofit2.http.GET

interface AccountContactGetService {

    @GET("account/contact/")
    fun fetchContactInfo():  Call<AccountContactGetResponse>

}

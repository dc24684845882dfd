/*
 * Declares a Retrofit GET to topup/list/ whose response is parsed into TopupListResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.TopupListResponse
import retrofit2.Call
import retrofit2.http.GET

interface TopupListService {

    @GET("topup/list/")
    fun fetchTopupList():  Call<TopupListResponse>

}

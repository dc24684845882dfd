/*
 * Declares a Retrofit POST to remit/calc/ that sends a RemitCalcRequestModel body and parses the
 * result as RemitResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.model.remit.RemitCalcRequestModel
import com.talretor.app_android.response.RemitResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RemitService {
    @POST("remit/calc/")
    fun remitCalc(@Body body: RemitCalcRequestModel): Call<RemitResponse>
}

/*
 * Retrofit endpoint that posts contact and address details as form fields, each parameter under
 * its snake_case name. The path is resolved against the Retrofit base URL, and the caller runs the
 * returned Call.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.AccountContactUpdateResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AccountContactUpdateService {

    @FormUrlEncoded
    @POST("account/contact/")
    fun updateContactInfo(@Field("first_name") firstName: String, @Field("last_name") lastName: String,
                          @Field("phone") phone: String, @Field("email") email: String,
                          @Field("street") street: String, @Field("area") area: String,
                          @Field("zipcode") zipcode: String, @Field("region") region: String,
                          @Field("country") country: String): Call<AccountContactUpdateResponse>

}

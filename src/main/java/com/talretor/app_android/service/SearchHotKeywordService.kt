/*
 * Declares a Retrofit GET to search/keyword/hot, with no parameters, parsed into
 * SearchHotKeywordResponse.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.SearchHotKeywordResponse
import retrofit2.Call
import retrofit2.http.GET

interface SearchHotKeywordService {

    @GET("search/keyword/hot")
    fun fetchSearchHotKeyword():  Call<SearchHotKeywordResponse>

}

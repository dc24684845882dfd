/*
 * Pairs a status code and a message with a TopupResponseModel payload that can be null and
 * reassigned.
 */
package com.talretor.app_android.response

data class TopupListResponse(
    val code: Int,
    val msg: String,
    var data: TopupResponseModel?
)

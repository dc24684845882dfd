/*
 * Wraps one OrderModel in a reassignable data field beside code and message.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.order.OrderModel

data class OrderCreateResponse(
    val code: Int,
    val msg: String,
    var data: OrderModel
)

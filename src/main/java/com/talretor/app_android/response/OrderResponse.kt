/*
 * Holds a code, a message and a reassignable list of OrderModel entries.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.order.OrderModel

data class OrderResponse(
    val code: Int,
    val msg: String,
    var data: List<OrderModel>
)

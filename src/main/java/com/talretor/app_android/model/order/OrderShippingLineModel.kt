/*
 * Describes one shipping charge on an order.
 */
package com.talretor.app_android.model.order

/**
 * All three properties, including total, default to empty strings.
 */
data class OrderShippingLineModel (
    var method_id: String = "",
    var method_title: String = "",
    var total: String = ""
)

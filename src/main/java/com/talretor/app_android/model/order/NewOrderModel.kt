/*
 * Groups payment details, optional addresses, line items and shipping lines for one new order.
 */
package com.talretor.app_android.model.order

/**
 * The last four properties have no defaults, so every caller must pass them; billing and shipping
 * may be null.
 */
data class NewOrderModel (
    var payment_method: String = "",
    var payment_method_title: String = "",
    var customer_note: String = "",
    var set_paid: Boolean = false,
    var billing: OrderAddressModel?,
    var shipping: OrderAddressModel?,
    var line_items: List<OrderLineItemModel>,
    var shipping_lines: List<OrderShippingLineModel>
)

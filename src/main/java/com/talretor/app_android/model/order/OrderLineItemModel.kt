/*
 * Describes one ordered product line with its quantity and amounts.
 */
package com.talretor.app_android.model.order

/**
 * The two totals are strings that default to "0.0", not numbers.
 */
data class OrderLineItemModel (
    var product_id: Int = 0,
    var quantity: Int = 0,
    var sub_total: String = "0.0",
    var total: String = "0.0"
)

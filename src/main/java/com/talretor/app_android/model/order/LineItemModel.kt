/*
 * Describes one order line: its name, SKU, price, quantity, subtotal, tax and total figures, and
 * the full product it refers to.
 */
package com.talretor.app_android.model.order

import com.talretor.app_android.model.product.ProductModel

/**
 * All fields except product have defaults, so every construction must supply a ProductModel.
 */
data class LineItemModel(
    var id: Int = 0,
    var create_time: String = "",
    var update_time: String = "",
    var key: String = "",
    var value: String = "",
    var name: String = "",
    var price: Double = 0.0,
    var product_id: Int = 0,
    var quantity: Int = 0,
    var sku: String = "",
    var subtotal: Double = 0.0,
    var subtotal_tax: Double = 0.0,
    var tax_class: String = "",
    var total: Double = 0.0,
    var total_tax: Double = 0.0,
    var variation_id: Int = 0,
    var product: ProductModel
)

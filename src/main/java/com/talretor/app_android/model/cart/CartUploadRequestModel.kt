/*
 * Pairs a cart's products, which may be null, with a customer id that defaults to zero.
 */
package com.talretor.app_android.model.cart

import com.talretor.app_android.model.product.ProductModel

class CartUploadRequestModel(
    var cart_products: MutableSet<ProductModel>?,
    var customer_id: Int = 0
)

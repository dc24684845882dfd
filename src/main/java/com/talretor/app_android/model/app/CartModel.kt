/*
 * Holds the cart's products in a mutable set, where entries that are equal by equals are kept only
 * once.
 */
package com.talretor.app_android.model.app

import com.talretor.app_android.model.product.ProductModel

data class CartModel(
    var products: MutableSet<ProductModel>
)

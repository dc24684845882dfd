/*
 * Wraps one mutable, nullable list of ProductModel items, with no other behaviour.
 */
package com.talretor.app_android.function.cart.bean

import com.talretor.app_android.model.product.ProductModel

class CartProductList(
    var cartProductList: List<ProductModel>?

)

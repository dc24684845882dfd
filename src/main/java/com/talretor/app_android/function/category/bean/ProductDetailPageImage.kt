/*
 * Wraps one ProductModel; the constructor always sets the lateinit field, so reading it never
 * fails.
 */
package com.talretor.app_android.function.category.bean

import com.talretor.app_android.model.product.ProductModel

class ProductDetailPageImage {
    lateinit var product: ProductModel
    constructor(
        product: ProductModel
    ) {
        this.product = product
    }
}

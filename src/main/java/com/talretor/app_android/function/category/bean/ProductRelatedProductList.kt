/*
 * Wraps a nullable list of ProductModel items; null and an empty list stay distinct, so readers
 * must check for null.
 */
package com.talretor.app_android.function.category.bean

import com.talretor.app_android.model.product.ProductModel

class ProductRelatedProductList {
    var productRelatedProductList: List<ProductModel>?=null
    constructor(
        productRelatedProductList: List<ProductModel>?,
    ) {
        this.productRelatedProductList = productRelatedProductList
    }
}

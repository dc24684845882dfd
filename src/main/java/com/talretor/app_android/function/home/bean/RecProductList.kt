/*
 * Wraps a nullable list of ProductModel entries for use as one item.
 */
package com.talretor.app_android.function.home.bean

import com.talretor.app_android.model.product.ProductModel

class RecProductList (
    var recProductList: List<ProductModel>?
)

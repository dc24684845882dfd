/*
 * Groups a product set, a customer, a device type and an Auckland flag into one mutable value.
 */
package com.talretor.app_android.model.remit

import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.model.user.UserModel

/**
 * cart_products and customer are nullable without defaults, so callers must pass them, even if
 * only null.
 */
data class RemitCalcRequestModel(var cart_products: Set<ProductModel>?,
                                 var customer: UserModel?,
                                 var device_type:String = "android",
                                 var is_auckland:Boolean=true
)

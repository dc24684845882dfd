/*
 * Holds a nullable product list as the recommended-products row in AccountFragment's list.
 */
package com.talretor.app_android.function.account.bean

import com.talretor.app_android.model.product.ProductModel

class AccountRecProductList(var accountRecProductList: List<ProductModel>?)

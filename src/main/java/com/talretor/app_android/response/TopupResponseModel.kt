/*
 * Groups a list of TopupLevelModel entries with one ProductModel, and both fields can be
 * reassigned.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.payment.TopupLevelModel
import com.talretor.app_android.model.product.ProductModel

data class TopupResponseModel(
    var list: List<TopupLevelModel>,
    var product: ProductModel )

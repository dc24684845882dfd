/*
 * Wraps a nullable list of BrandModel entries for use as one item.
 */
package com.talretor.app_android.function.home.bean

import com.talretor.app_android.model.product.BrandModel

class SceneBrandList(
    var sceneBrandList: List<BrandModel>?
)

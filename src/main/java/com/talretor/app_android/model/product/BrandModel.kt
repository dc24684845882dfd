/*
 * Mutable brand record; every property has a default, and activate starts false.
 */
package com.talretor.app_android.model.product

data class BrandModel(
    var id: Int = 0,
    var brand: String = "",
    var brand_cn: String = "",
    var image_src: String = "",
    var activate: Boolean = false,
    var priority: Int = 0,
)

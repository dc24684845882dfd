/*
 * Bundles one scene's home data as read-only properties: three name fields, two thumbnails, an
 * activation flag, a priority, and lists of banners, sections, recommended products and brands.
 */
package com.talretor.app_android.model.scene

import com.talretor.app_android.model.product.BrandModel
import com.talretor.app_android.model.product.ProductModel

data class DASceneHomeModel(
    val id: Int,
    val name: String,
    val name_cn: String,
    val name_jp: String,
    val thumbnail: String,
    val title_thumbnail: String,
    val activate: Boolean,
    val priority: Int,
    val banners: List<SceneBannerModel>,
    val sections: List<SceneSectionModel>,
    val recommends: List<ProductModel>,
    val brands: List<BrandModel>
)

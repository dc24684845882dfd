/*
 * Holds one product's catalog data, with nested lists of related products, categories, tags and
 * images plus promo and remit details; only cart_qty and selected can change after construction.
 */
package com.talretor.app_android.model.product

import com.talretor.app_android.model.promo.PromoModel

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable cart_qty and selected, so changing either changes equality and the hash; the last seven
 * parameters have defaults and may be omitted.
 */
data class ProductModel(
    val id:Int,
    val relations: List<ProductModel>,
    val categories: List<ProductCategoryModel>,
    val tags: List<ProductTagModel>,
    val images: List<ProductImageModel>,
    val promo: PromoModel,
    val remit: ProductRemitModel,
    val sku: String,
    val name: String,
    val slug: String,
    val parent_id:Double,
    val short_description: String,
    val price:Double,
    val regular_price:Double,
    val stock_quantity: Int,
    val stock_status: String,
    val shipping_required: Boolean,
    val shipping_Taxable: Boolean,
    val purchasable: Boolean,
    val virtual: Boolean,
    val featured: Boolean,
    val on_sale: Boolean,
    val create_time: String,
    val update_time: String,
    val date_created: String,
    val date_created_gmt: String,
    val date_modified: String,
    val date_modified_gmt: String,
    val permalink: String,
    val catalog_visibility: String,
    val recommend: String="",
    val search_count: Int=0,
    val preorder: Boolean=false,
    val brand_id: Int=0,
    val weight: Double=0.0,
    var cart_qty: Int = 0,
    var selected: Boolean = true,
) {

}

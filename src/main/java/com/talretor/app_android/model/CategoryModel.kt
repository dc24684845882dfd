/*
 * Describes one category as a tree node with three name variants, flattened link and image
 * strings, and nested child categories.
 */
package com.talretor.app_android.model

/**
 * Generated equals and hashCode recurse through sub_categories, visiting every nested node.
 */
data class CategoryModel(
    val id: Int,
    val name: String,
    val slug: String,
    val count: Int,
    val parent: Int,
    val display: String,
    val description: String,
    val name_cn: String,
    val name_jp: String,
    val sub_categories: List<CategoryModel>,
    val menu_order: String,
    val _links_up: String,
    val _links_collection: String,
    val _links_self: String,
    val update_time: String,
    val create_time: String,
    val image_id: String,
    val image_src: String,
    val image_alt: String,
    val image_name: String,
    val image_date_created: String,
    val image_date_created_gmt: String,
    val image_date_modified: String,
    val image_date_modified_gmt: String
)

/*
 * Holds one banner's ids, type, name, url, thumbnail and priority as read-only properties.
 */
package com.talretor.app_android.model.scene

data class SceneBannerModel(
    val id: Int,
    val parent_id: Int,
    val product_id: Int,
    val tag_id: Int,
    val type: String,
    val name: String,
    val url: String,
    val thumbnail: String,
    val priority: Int
)

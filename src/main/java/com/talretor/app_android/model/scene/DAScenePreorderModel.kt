/*
 * Describes a preorder scene; unlike its other properties, slides is a var and can be reassigned.
 */
package com.talretor.app_android.model.scene

data class DAScenePreorderModel(
    val id: Int,
    val name: String,
    val name_cn: String,
    val name_jp: String,
    val thumbnail: String,
    val title_thumbnail: String,
    val activate: Boolean,
    val priority: Int,
    var slides: List<SceneSlideModel>
)

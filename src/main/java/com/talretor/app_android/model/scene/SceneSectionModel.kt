package com.talretor.app_android.model.scene

/**
 * @param id 分区ID
 * @param tag_id 分区标签ID
 * @param name 分区名称
 * @param name_cn 分区中文名称
 * @param name_jp 分区日文名称
 * @param thumbnail 分区缩略图
 * @param activate 是否激活
 * @param priority 优先级
 */
data class SceneSectionModel(
    val id:Int,
    val scene_id:Int,
    val tag_id:Int,
    val name:String,
    val name_cn:String,
    val name_jp:String,
    val thumbnail:String,
    val activate:Boolean,
    val priority:Int
)

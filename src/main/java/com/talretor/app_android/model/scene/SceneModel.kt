package com.talretor.app_android.model.scene

/**
 * @param id 场景ID
 * @param name 场景名称
 * @param name_cn 场景中文名称
 * @param name_jp 场景日文名称
 * @param thumbnail 场景缩略图
 * @param title_thumbnail 场景标题缩略图
 * @param activate 是否激活
 * @param priority 优先级
 * @param banners banner列表
 * @param sections 分区列表
 * @param slides 幻灯片列表
 */
data class SceneModel(
    val id:Int,
    val name:String,
    val name_cn:String,
    val name_jp:String,
    val thumbnail:String,
    val title_thumbnail:String,
    val activate:Boolean,
    val priority:Int,
    var banners:List<SceneBannerModel>,
    var sections:List<SceneSectionModel>,
    var slides:List<SceneSlideModel>
)

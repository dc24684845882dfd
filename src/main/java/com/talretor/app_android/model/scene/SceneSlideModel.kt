package com.talretor.app_android.model.scene

import com.talretor.app_android.model.product.ProductModel

/**
 * @param id 幻灯片ID
 * @param scene_id 场景ID
 * @param tag_id 幻灯片标签ID
 * @param product_id 商品ID
 * @param name 幻灯片名称
 * @param name_cn 幻灯片中文名称
 * @param name_jp 幻灯片日文名称
 * @param thumbnail 幻灯片缩略图
 * @param activate 是否激活
 * @param priority 优先级
 * @param products 商品列表
 */
data class SceneSlideModel(
    val id:Int,
    val scene_id:Int,
    val tag_id:Int,
    val product_id:Int,
    val name:String,
    val name_cn:String,
    val name_jp:String,
    val thumbnail:String,
    val activate:Boolean,
    val priority:Int,
    val products:List<ProductModel>
)

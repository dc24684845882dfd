/*
 * Holds a slide image string together with tag ID, product ID and product title.
 */
package com.talretor.app_android.function.home.bean

class SceneSlideImage (
    var slideImage: String,
    var slideImageTagID: Int,
    var slideImageProductID: Int,
    var slideImageProductTitle: String
)

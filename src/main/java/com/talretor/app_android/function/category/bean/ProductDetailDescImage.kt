/*
 * Holds a drawable image name string, set by the constructor but reassignable.
 */
package com.talretor.app_android.function.category.bean

class ProductDetailDescImage {
    constructor(
        drawableImageName: String,
    ) {
        this.drawableImageName = drawableImageName
    }

    var drawableImageName: String = ""
}

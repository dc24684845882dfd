/*
 * Wraps one slide image string, set by the constructor but reassignable.
 */
package com.talretor.app_android.function.category.bean

class ProductDetailImage {
    constructor(slideImage: String) {
        this.slideImage = slideImage
    }

    var slideImage: String = ""
}

/*
 * Mutable top-up option record; every property has a default, so it can be built without
 * arguments.
 */
package com.talretor.app_android.model.payment

data class TopupLevelModel(
    var id: Int = 0,
    var amount: Double = 0.0,
    var price: Double = 0.0,
    var limit: Int = 1,
    var image_src: String = "",
    var activate: Boolean = true,
    var priority: Int = 0
)

/*
 * Describes one payment type by name, image URL and timestamps; its activate flag defaults to
 * false.
 */
package com.talretor.app_android.model.payment

data class PaymentTypeModel(
    var activate: Boolean = false,
    var id: Int = 0,
    var name: String = "",
    var image_url: String = "",
    var update_time: String = "",
    var create_time: String = ""
)

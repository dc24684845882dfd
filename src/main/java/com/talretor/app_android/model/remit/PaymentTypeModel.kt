/*
 * Holds one payment type's fields as mutable properties, each defaulted so an instance can be
 * built without arguments.
 */
package com.talretor.app_android.model.remit

/**
 * Defaults are false, zero or empty strings.
 */
data class PaymentTypeModel(var activate:Boolean = false,
                            var id: Int = 0,
                            var name: String = "",
                            var image_url: String = "",
                            var update_time: String = "",
                            var create_time: String = ""
)

/*
 * Holds one string key-value pair with its id and its creation and update time strings, each empty
 * or zero by default.
 */
package com.talretor.app_android.model.order

data class MetaDataModel(
    var id: Int = 0,
    var create_time: String = "",
    var update_time: String = "",
    var key: String = "",
    var value: String = ""
)

/*
 * Holds one account's contact and postal details, plus its shipping regions, as a mutable value
 * type with generated equality and copy.
 */
package com.talretor.app_android.model.user

import com.talretor.app_android.model.payment.ShippingRegionModel

/**
 * Every field except shipping_regions has a default, so a caller must always pass that list.
 */
data class AccountContactModel(
    var id: Int = 0,
    var user_id: Int = 0,
    var first_name: String = "",
    var last_name: String = "",
    var phone: String = "",
    var email: String = "",
    var street: String = "",
    var area: String = "",
    var zipcode: String = "",
    var region: String = "",
    var country: String = "",
    var notes: String = "",
    var shipping_regions: List<ShippingRegionModel>
)

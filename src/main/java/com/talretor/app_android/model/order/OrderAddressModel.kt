/*
 * Holds one postal and contact address, with each part stored as a string.
 */
package com.talretor.app_android.model.order

/**
 * Every property defaults to an empty string, so an instance can be built with no arguments.
 */
data class OrderAddressModel (
    var first_name: String = "",
    var last_name: String = "",
    var address_1: String = "",
    var address_2: String = "",
    var city: String = "",
    var state: String = "",
    var postcode: String = "",
    var country: String = "",
    var email: String = "",
    var phone: String = ""
)

/*
 * Holds a user's identity, token and account standing in mutable fields, each with a default, so
 * UserModel() gives an empty user with isLogin false.
 */
package com.talretor.app_android.model.user

data class UserModel(
    var id: Int = 0,
    var displayName: String = "",
    var email: String = "",
    var firstName: String = "",
    var lastName: String = "",
    var nickname: String = "",
    var token: String = "",
    var order_count: Int = 0,
    var isLogin: Boolean = false,
    var isVIP: Boolean = false,
    var credit: Double = 0.0,
    var points: Double = 0.0,
    var new_customer: Boolean = false
)

/*
 * Holds an account's credit, points, order count and status flags; every field must be passed.
 */
package com.talretor.app_android.model.user

data class AccountInfoModel(
    var credit: Double,
    var new_customer: Boolean,
    var order_count: Int,
    var points: Double,
    var vip: Boolean
)

/*
 * Groups an integer image value with branch name, wechat and address strings.
 */
package com.talretor.app_android.function.home.bean

class QRCode (
    var qrImage: Int,
    val qr_branch_name:String,
    val qr_branch_wechat:String,
    val qr_branch_address:String
)

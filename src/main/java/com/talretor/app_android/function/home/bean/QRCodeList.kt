/*
 * Wraps a nullable list of QRCode entries for use as one item.
 */
package com.talretor.app_android.function.home.bean

class QRCodeList(
    var qrCodelist: List<QRCode>?
)

package com.talretor.app_android.macro

import java.util.Locale

fun priceFormat(price: Double): Double {
    // fixed locale so the result always parses back with a '.' separator
    return String.format(Locale.US, "%.2f", price).toDouble()
}

fun getPriceString(price: Double): String {
    return "$" + String.format("%.2f", price)
}

fun getVIPPriceString(price: Double): String {
    return getPriceString(vipPriceFormat(price))
}

fun vipPriceFormat(price: Double): Double {
    return (price * 9 + 0.5).toInt().toDouble() / 10
}

package com.talretor.app_android.macro

fun compareVersion(currentVer: String, newVer: String): Boolean {
    if (currentVer.isEmpty() || newVer.isEmpty()) { return false }
    val currentVerArr = currentVer.split(".")
    val newVerArr = newVer.split(".")
    if (currentVerArr.count() != newVerArr.count()) {
        return false
    }
    for (i in newVerArr.indices) {
        if (newVerArr[i].toInt() > currentVerArr[i].toInt()) {
            return true
        } else if (newVerArr[i].toInt() < currentVerArr[i].toInt()) {
            return false
        }
    }
    return false
}

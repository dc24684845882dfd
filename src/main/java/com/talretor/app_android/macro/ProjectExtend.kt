/*
 * Tells whether newVer is a strictly higher dotted version than currentVer, and an empty argument
 * gives false.
 */
package com.talretor.app_android.macro

fun compareVersion(currentVer: String, newVer: String): Boolean {
    if (currentVer.isEmpty() || newVer.isEmpty()) { return false }
    val currentVerArr = currentVer.split(".").toMutableList()
    val newVerArr = newVer.split(".").toMutableList()
    // A missing part counts as 0, so "1.0" is compared as "1.0.0".
    while (currentVerArr.count() < newVerArr.count()) currentVerArr.add("0")
    while (newVerArr.count() < currentVerArr.count()) newVerArr.add("0")
    // Parts compare as integers, so "1.10" beats "1.9", and a non-numeric part makes toInt throw.
    for (i in newVerArr.indices) {
        if (newVerArr[i].toInt() > currentVerArr[i].toInt()) {
            return true
        } else if (newVerArr[i].toInt() < currentVerArr[i].toInt()) {
            return false
        }
    }
    return false
}

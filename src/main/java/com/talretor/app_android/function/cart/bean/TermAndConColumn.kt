/*
 * Holds one mutable, nullable string named columnName; no methods or checks.
 */
package com.talretor.app_android.function.cart.bean

class TermAndConColumn (
    var columnName: String?)

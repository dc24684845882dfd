/*
 * Holds a single nullable column name that can be reassigned.
 */
package com.talretor.app_android.function.home.bean

class HomeSpecialColumn (
    var columnName: String?
)

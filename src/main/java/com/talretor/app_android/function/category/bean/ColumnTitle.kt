/*
 * Holds one nullable column name, given at construction and changeable afterwards.
 */
package com.talretor.app_android.function.category.bean

class ColumnTitle {
    constructor(
        columnName: String?,
    ) {
        this.columnName = columnName
    }

    var columnName: String? = null
}

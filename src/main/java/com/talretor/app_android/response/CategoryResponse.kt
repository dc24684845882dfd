/*
 * Carries a code, a message and a read-only list of CategoryModel entries.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.CategoryModel

data class CategoryResponse(
    val code: Int,
    val msg: String,
    val data: List<CategoryModel>
)

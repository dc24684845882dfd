/*
 * Holds a code and message plus a read-only list of SceneModel entries.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.scene.SceneModel

data class SceneAllResponse(
    val code: Int,
    val msg: String,
    val data: List<SceneModel>
)

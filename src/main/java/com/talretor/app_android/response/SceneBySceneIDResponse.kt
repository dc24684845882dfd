/*
 * Carries a code and message with a single SceneModel rather than a list.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.scene.SceneModel

data class SceneBySceneIDResponse(
    val code: Int,
    val msg: String,
    val data: SceneModel
)

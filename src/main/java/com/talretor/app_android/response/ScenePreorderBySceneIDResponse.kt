/*
 * Holds a status code, a message and one DAScenePreorderModel payload.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.scene.DAScenePreorderModel

data class ScenePreorderBySceneIDResponse(
    val code: Int,
    val msg: String,
    val data: DAScenePreorderModel )

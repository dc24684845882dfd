/*
 * Pairs a status code and a message with one DASceneHomeModel payload.
 */
package com.talretor.app_android.response

import com.talretor.app_android.model.scene.DASceneHomeModel

data class SceneRecommendsResponse(
    val code: Int,
    val msg: String,
    val data: DASceneHomeModel )

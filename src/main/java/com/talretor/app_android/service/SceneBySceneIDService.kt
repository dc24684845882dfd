/*
 * Declares three Retrofit GETs that all request scene/{sceneID}/ and differ only in the type the
 * response body is parsed into.
 */
package com.talretor.app_android.service

import com.talretor.app_android.response.SceneBySceneIDResponse
import com.talretor.app_android.response.ScenePreorderBySceneIDResponse
import com.talretor.app_android.response.SceneRecommendsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface SceneBySceneIDService {

    @GET("scene/{sceneID}/")
    fun fetchSceneBySceneID(@Path("sceneID") scene_id: Int): Call<SceneBySceneIDResponse>

    /**
     * This makes the same request as fetchSceneBySceneID but reads it as
     * ScenePreorderBySceneIDResponse, so a caller that needs both views makes two network calls.
     */
    @GET("scene/{sceneID}/")
    fun fetchScenePreorderBySceneID(@Path("sceneID") scene_id: Int): Call<ScenePreorderBySceneIDResponse>

    @GET("scene/{sceneID}/")
    fun fetchSceneRecommendBySceneID(@Path("sceneID") scene_id: Int): Call<SceneRecommendsResponse>

}

/*
 * Wraps a nullable list of SceneBannerModel entries for use as one item.
 */
package com.talretor.app_android.function.home.bean

import com.talretor.app_android.model.scene.SceneBannerModel

class SceneBannerList(
    var sceneBannerList: List<SceneBannerModel>?
)

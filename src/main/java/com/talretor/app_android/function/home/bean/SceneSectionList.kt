/*
 * Wraps a nullable list of SceneSectionModel entries for use as one item.
 */
package com.talretor.app_android.function.home.bean

import com.talretor.app_android.model.scene.SceneSectionModel

class SceneSectionList (
    var sceneSectionList:List<SceneSectionModel>?
)

// Stand-in for UpdateAppUtils' dialog look (model.UiConfig): only the parameters the app passes.
package model

data class UiConfig(
    var uiType: String = "SIMPLE",
    var customLayoutId: Int? = null,
    var updateBtnBgColor: Int? = null
)

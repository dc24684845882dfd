// Stand-in for UpdateAppUtils' update settings (model.UpdateConfig): only the parameters the app passes.
// downloadBy: 0x101 = download in the app, 0x102 (258) = open the APK URL in the browser.
package model

data class UpdateConfig(
    var alwaysShowDownLoadDialog: Boolean = false,
    var force: Boolean = false,
    var downloadBy: Int = 0x101
)

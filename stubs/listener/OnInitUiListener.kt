// Stand-in for UpdateAppUtils' listener (listener.OnInitUiListener): called with the dialog's view once it is inflated.
package listener

import android.view.View
import model.UiConfig
import model.UpdateConfig

interface OnInitUiListener {
    fun onInitUpdateUi(view: View?, updateConfig: UpdateConfig, uiConfig: UiConfig)
}

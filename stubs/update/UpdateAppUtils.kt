// Stand-in for UpdateAppUtils (update.UpdateAppUtils): update() shows a dialog (the custom layout when one is
// given, else the update text) whose update button opens the APK URL in the browser (ACTION_VIEW); with
// force the dialog cannot be cancelled. In a custom layout it fills tv_update_content, wires btn_update_sure
// and btn_update_cancel (hidden with force) when present, then calls the init listener with the view.
package update

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import listener.OnInitUiListener
import model.UiConfig
import model.UpdateConfig

object UpdateAppUtils {
    private var context: Context? = null
    private var url = ""
    private var content = ""
    private var config = UpdateConfig()
    private var ui = UiConfig()
    private var initUiListener: OnInitUiListener? = null

    /** The context shows the dialog, so it is the activity. */
    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun getInstance() = this

    fun apkUrl(apkUrl: String) = apply { url = apkUrl }

    fun updateContent(updateContent: String) = apply { content = updateContent }

    fun updateConfig(updateConfig: UpdateConfig) = apply { config = updateConfig }

    fun uiConfig(uiConfig: UiConfig) = apply { ui = uiConfig }

    fun setOnInitUiListener(onInitUiListener: OnInitUiListener?) = apply { initUiListener = onInitUiListener }

    fun update() {
        val ctx = context ?: return
        val view = ui.customLayoutId?.let { LayoutInflater.from(ctx).inflate(it, null) }
        val builder = AlertDialog.Builder(ctx).setCancelable(!config.force)
        if (view != null) {
            builder.setView(view)
        } else {
            builder.setMessage(content).setPositiveButton("Update") { _, _ -> openApkUrl(ctx) }
            if (!config.force) builder.setNegativeButton("Cancel", null)
        }
        val dialog = builder.create()
        if (view != null) {
            view.findViewById<TextView>(id(ctx, "tv_update_content"))?.text = content
            view.findViewById<View>(id(ctx, "btn_update_sure"))?.let { button ->
                ui.updateBtnBgColor?.let { button.setBackgroundColor(it) }
                button.setOnClickListener { openApkUrl(ctx) }
            }
            view.findViewById<View>(id(ctx, "btn_update_cancel"))?.let { button ->
                button.visibility = if (config.force) View.GONE else View.VISIBLE
                button.setOnClickListener { dialog.dismiss() }
            }
        }
        initUiListener?.onInitUpdateUi(view, config, ui)
        dialog.show()
    }

    private fun id(ctx: Context, name: String) = ctx.resources.getIdentifier(name, "id", ctx.packageName)

    private fun openApkUrl(ctx: Context) {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

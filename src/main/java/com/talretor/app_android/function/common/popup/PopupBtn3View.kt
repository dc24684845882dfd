/*
 * Three-button variant of the confirmation popup. Construction inflates the layout and makes the
 * cancel button dismiss the popup. The confirm and top-up buttons are handed out unwired, so
 * callers attach their own actions. setTitle fills the title and turns escaped line breaks in the
 * description into real ones.
 */
package com.talretor.app_android.function.common.popup

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talretor.app_android.R

import razerdp.basepopup.BasePopupWindow

class PopupBtn3View (context: Context) : BasePopupWindow(context) {
    var popupView: View? = null
    init { setContentView(onCreateContentView()) }
    fun onCreateContentView(): View {
        this.popupView = createPopupById(R.layout.popup_view_btn3)
        popupView!!.findViewById<Button>(R.id.popup_btn3_cancel).apply {
            // The cancel label is set in code, replacing whatever text the layout gives that
            // button.
            text = "再想想"
            setOnClickListener {
                dismiss()
            }
        }

        return popupView!!
    }

    fun setTitle(title: String, desc: String) {
        val popup_title = popupView!!.findViewById<TextView>(R.id.popup_btn3_title)
        val popup_desc = popupView!!.findViewById<TextView>(R.id.popup_btn3_desc)

        popup_title.text = title
        // Converts literal backslash-n pairs into real line breaks, the same way the two-button
        // popup does.
        popup_desc.text = desc.replace("\\n", "\n")
    }

    val confirmBtn: Button get() {
        return popupView!!.findViewById<Button>(R.id.popup_btn3_confirm)
    }

    /**
     * Exposed like confirmBtn: the same view is looked up on each access, and the caller supplies
     * the click behaviour.
     */
    val topupBtn: Button get() {
        return popupView!!.findViewById<Button>(R.id.popup_btn3_topup)
    }
}

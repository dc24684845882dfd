/*
 * Builds a two-button confirmation popup from its layout. The init block inflates the content once
 * and wires Cancel to dismiss the popup. Callers then fill the title and description with setTitle
 * and attach their own action through confirmBtn.
 */
package com.talretor.app_android.function.common.popup

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talretor.app_android.R

import razerdp.basepopup.BasePopupWindow

class PopupBtn2View(context: Context) : BasePopupWindow(context) {
    private lateinit var popupView: View
    /**
     * Runs during construction, so popupView is assigned before any other member can touch the
     * lateinit field.
     */
    init { setContentView(onCreateContentView()) }
    fun onCreateContentView(): View {
        this.popupView = createPopupById(R.layout.popup_view_btn2)

        popupView.findViewById<Button>(R.id.popup_btn2_cancel).apply {
            // The label is set here in code, replacing whatever text the layout gives the button.
            text = "Cancel"
            setOnClickListener {
                dismiss()
            }
        }

        return popupView
    }


    fun setTitle(title: String, desc: String) {
        val popup_title = popupView.findViewById<TextView>(R.id.popup_btn2_title)
        val popup_desc = popupView.findViewById<TextView>(R.id.popup_btn2_desc)

        popup_title.text = title
        // Literal backslash-n pairs in the incoming text become real line breaks, so "a\\nb" shows
        // on two lines.
        popup_desc.text = desc.replace("\\n", "\n")
    }


    /**
     * The button is looked up on each access, and callers set the confirm behaviour themselves.
     */
    val confirmBtn: Button get() {
        return popupView.findViewById<Button>(R.id.popup_btn2_confirm)
    }
}

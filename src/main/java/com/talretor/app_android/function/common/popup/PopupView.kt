/*
 * Plain message popup that shows a title and a description and is dismissed by tapping its
 * content. disableDismiss replaces that tap listener, so after it is called the popup stays open
 * until it is closed from code.
 */
package com.talretor.app_android.function.common.popup

import android.content.Context
import android.view.View
import android.widget.TextView

import com.talretor.app_android.R

import razerdp.basepopup.BasePopupWindow

class PopupView(context: Context) : BasePopupWindow(context) {
    var popupView: View? = null
    init { setContentView(onCreateContentView()) }
    fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popup_view)
        // The listener sits on the whole content view, so a tap anywhere on the popup dismisses
        // it.
        view.setOnClickListener {
            dismiss()
        }

        this.popupView = view

        return view
    }

    fun setTitle(title: String, desc: String) {
        val popup_title = popupView!!.findViewById<TextView>(R.id.popup_title)
        val popup_desc = popupView!!.findViewById<TextView>(R.id.popup_desc)

        popup_title.text = title
        // Unlike the button popups, the description is set as given, and escaped line breaks are
        // not converted.
        popup_desc.text = desc
    }

    fun disableDismiss() {
        // Swallow clicks so tapping the popup no longer dismisses it
        popupView!!.setOnClickListener {

        }
    }
}

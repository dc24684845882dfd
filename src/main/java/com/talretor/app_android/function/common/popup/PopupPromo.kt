/*
 * Popup that shows a single promotional image, and a tap anywhere on its content dismisses it.
 * setImage loads a remote image with Picasso into the layout's ImageView. bannerImage exposes that
 * same view so callers can act on it directly.
 */
package com.talretor.app_android.function.common.popup

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.talretor.app_android.R
import com.squareup.picasso.Picasso

import razerdp.basepopup.BasePopupWindow

class PopupPromo(context: Context) : BasePopupWindow(context) {
    var popupView: View? = null
    init { setContentView(onCreateContentView()) }
    fun onCreateContentView(): View {
        val view = createPopupById(R.layout.popup_promo)

        view.setOnClickListener {
            dismiss()
        }

        this.popupView = view

        return view
    }


    fun disableDismiss() {}

    fun setImage(imageURL: String) {
        val bannerImage = popupView!!.findViewById<ImageView>(R.id.imageView4)
        // The placeholder drawable shows while Picasso fetches the URL.
        Picasso.get().load(imageURL).placeholder(R.drawable.placeholder_null).into(bannerImage)


    }

    /**
     * This is the same view that setImage loads into, so callers can add a click or other handling
     * to it.
     */
    val bannerImage: ImageView get() {
        return popupView!!.findViewById<ImageView>(R.id.imageView4)
    }
}

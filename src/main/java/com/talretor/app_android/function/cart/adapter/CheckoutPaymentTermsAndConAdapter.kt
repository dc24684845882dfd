/*
 * Binds the terms-and-conditions row of the checkout payment step. Its button shows a loading HUD
 * and opens the terms page in a web view through the navigation graph. Tapping the row itself
 * toggles agreement, which is stored in contactManager.isAgreeTAC. A single selected flag lives on
 * the binder, so every row this binder binds shares it, and it persists across rebinds.
 */
package com.talretor.app_android.function.cart.adapter

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.account.fragment.AccountSettingFragmentDirections
import com.talretor.app_android.function.cart.bean.TermAndConColumn
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.ui.HUDManager

import me.drakeet.multitype.ItemViewBinder

class CheckoutPaymentTermsAndConAdapter : ItemViewBinder<TermAndConColumn, CheckoutPaymentTermsAndConAdapter.ViewHolder>() {

    /**
     * Starts false, so agreement has to be given by a tap before isAgreeTAC becomes true.
     */
    private var selected = false

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_terms_and_condition_column, parent, false)
        // Set once here, at inflation, because the button uses no item data and needs no
        // rebinding.
        view.findViewById<Button>(R.id.terms_and_con_button).setOnClickListener {
            HUDManager.show("loading...")
            val destination = AccountSettingFragmentDirections.actionAccountSettingFragmentToWebViewFragment2("https://www.store.example/terms-and-conditions/?app=android")

            it.findNavController().navigate(destination)

            // hide the loading HUD once the web view has had time to open
            Handler(Looper.getMainLooper()).postDelayed({
                HUDManager.dismiss()
            }, 2000)
        }
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, termsAndCon: TermAndConColumn) {
        holder.itemView.isSelected = selected
        // This listener is set on each bind because it flips the binder-wide flag; adapter is the
        // list adapter this binder is registered with.
        holder.itemView.setOnClickListener {
            // The toggle is copied to contactManager.isAgreeTAC, and the whole list is redrawn so
            // every row picks up the new state.
            selected = !selected
            contactManager.isAgreeTAC = selected
            adapter.notifyDataSetChanged()
        }
    }

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView)
}

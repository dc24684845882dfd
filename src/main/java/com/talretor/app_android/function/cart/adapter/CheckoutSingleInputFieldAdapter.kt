/*
 * Binds a CheckoutSingleInputField into the checkout_single_input_field layout for a MultiType
 * list, showing only its labelName in the label TextView. The holder looks up that TextView once
 * when the row is created, so each bind only sets its text.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CheckoutSingleInputField

import me.drakeet.multitype.ItemViewBinder

class CheckoutSingleInputFieldAdapter : ItemViewBinder<CheckoutSingleInputField, CheckoutSingleInputFieldAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself, and parent is passed
        // only so the layout's params resolve against it.
        val root = inflater.inflate(R.layout.checkout_single_input_field, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, singleInputField: CheckoutSingleInputField) {
        holder.mColumnName.text =  singleInputField.labelName
    }

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        /**
         * This throws if the layout's view with this id is not a TextView.
         */
        val mColumnName: TextView = mItemView.findViewById(R.id.checkout_single_input_field_label)
    }
}

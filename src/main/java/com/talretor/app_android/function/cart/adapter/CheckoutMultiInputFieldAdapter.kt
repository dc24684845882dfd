/*
 * Binds a checkout form row that carries only a label. The layout is inflated per holder and the
 * label view is found once in the holder. Each bind copies the item's labelName into that view and
 * sets nothing else.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CheckoutMultiInputField

import me.drakeet.multitype.ItemViewBinder

class CheckoutMultiInputFieldAdapter : ItemViewBinder<CheckoutMultiInputField, CheckoutMultiInputFieldAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.checkout_multi_input_field, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, multiInputField: CheckoutMultiInputField) {
        holder.mColumnName.text = multiInputField.labelName
    }

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        /**
         * Found once per holder, so rebinding a recycled row only replaces the label text.
         */
        val mColumnName: TextView = mItemView.findViewById(R.id.checkout_multi_input_field_label)
    }
}

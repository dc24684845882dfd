/*
 * Shows a CartEmptyList entry as the static cart_empty_list_cell layout in a multitype list.
 * Binding does nothing, so the cell's content comes only from the layout, and the holder keeps
 * only the inflated view.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CartEmptyList
import me.drakeet.multitype.ItemViewBinder

class CartEmptyListAdapter: ItemViewBinder<CartEmptyList, CartEmptyListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.cart_empty_list_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, cartEmptyList: CartEmptyList) {
    }

    inner class ViewHolder(val mItemView: View): RecyclerView.ViewHolder(mItemView) {

    }
}

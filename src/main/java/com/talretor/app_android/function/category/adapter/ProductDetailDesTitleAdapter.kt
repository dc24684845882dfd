/*
 * Shows a ColumnTitle's columnName as a heading cell in a multitype list, in the same way as the
 * column binder: inflate product_detail_title_cell once per holder, then rewrite the text on every
 * bind.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.bean.ColumnTitle

import me.drakeet.multitype.ItemViewBinder

class ProductDetailDesTitleAdapter : ItemViewBinder<ColumnTitle, ProductDetailDesTitleAdapter.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v: View = inflater.inflate(R.layout.product_detail_title_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, column: ColumnTitle) {
        holder.mColumnName.text = column.columnName
    }

    inner class ViewHolder(val mItemView: View) :
        RecyclerView.ViewHolder(mItemView) {
        /**
         * The title layout uses the same product_detail_column_text id as the column cell layout,
         * so renaming that id means updating both layouts and both binders.
         */
        val mColumnName = mItemView.findViewById<TextView>(R.id.product_detail_column_text)!!
    }
}

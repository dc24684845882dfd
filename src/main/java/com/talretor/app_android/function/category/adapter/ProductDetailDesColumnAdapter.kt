/*
 * Shows a Column's columnName as a single text cell in a multitype list: onCreateViewHolder
 * inflates product_detail_column_cell once per holder, and onBindViewHolder writes the name each
 * time that holder is reused for another item.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.Column

import me.drakeet.multitype.ItemViewBinder

class ProductDetailDesColumnAdapter: ItemViewBinder<Column, ProductDetailDesColumnAdapter.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v: View = inflater.inflate(R.layout.product_detail_column_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, column: Column) {
        holder.mColumnName.text = column.columnName
    }

    inner class ViewHolder(val mItemView: View) :
        RecyclerView.ViewHolder(mItemView) {
        /**
         * The !! makes holder construction throw if the inflated layout has no
         * product_detail_column_text view, so a broken layout fails when the row is created rather
         * than later when it is bound.
         */
        val mColumnName = mItemView.findViewById<TextView>(R.id.product_detail_column_text)!!
    }
}

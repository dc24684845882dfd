/*
 * Binds a Column item to a simple row that displays its name as a header. There is no click
 * handling.
 */
package com.talretor.app_android.function.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.Column

import me.drakeet.multitype.ItemViewBinder

class HomeColumnAdapter : ItemViewBinder<Column, HomeColumnAdapter.ViewHolder>() {
    /**
     * Each new holder's init overwrites this field, so it holds the context of the most recently
     * created holder.
     */
    private var mContext : Context ? = null

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView){
        val mColumnName : TextView = mItemView.findViewById(R.id.column_name)

        init {
            mContext = mItemView.context
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_column, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, column: Column) {
        // Only the name text changes on bind, so a recycled holder simply shows the new column's
        // name.
        holder.mColumnName.text = column.columnName
    }

}

/*
 * Gives each HomeSpecialColumn an item_special_column cell, but binding sets nothing, so the cell
 * shows the layout exactly as inflated.
 */
package com.talretor.app_android.function.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.HomeSpecialColumn

import me.drakeet.multitype.ItemViewBinder

class HomeSpecialColumnAdapter : ItemViewBinder<HomeSpecialColumn, HomeSpecialColumnAdapter.ViewHolder>() {

    /**
     * Each ViewHolder's init writes this field, so it holds the context of the most recently built
     * holder and stays null until one exists.
     */
    private var mContext: Context? = null


    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {

        val view: View = inflater.inflate(R.layout.item_special_column, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, column: HomeSpecialColumn) {

    }

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        init {
            mContext = mItemView.context
        }

    }

}

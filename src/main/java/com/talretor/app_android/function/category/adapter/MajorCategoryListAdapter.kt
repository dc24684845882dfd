/*
 * Lists major categories, each with a 1-based position number and three name fields, and keeps one
 * row highlighted. selectedPos starts at 0, so the first row is selected before any tap. A tap
 * reports the position to the listener, then refreshes the old and new rows so onBindViewHolder
 * reapplies isSelected.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.model.CategoryModel

class MajorCategoryListAdapter (private val list: List<CategoryModel>) : RecyclerView.Adapter<MajorCategoryListAdapter.MajorCategoryViewHolder>() {

    private var cellClickListener: CellClickListener? = null
    private var selectedPos = 0

    class MajorCategoryViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.cat_major_cat_list_cell, parent, false)) {

        private val mLevelView: TextView = itemView.findViewById(R.id.list_level)
        private val mTitleView: TextView = itemView.findViewById(R.id.list_title)
        private val mTitleCNView: TextView = itemView.findViewById(R.id.list_title_cn)
        private val mTitleJPView: TextView = itemView.findViewById(R.id.list_title_jp)

        fun bind(_category: CategoryModel, _position: Int) {
            // print field
            mLevelView.text = (_position+1).toString()
            mTitleView.text = _category.name
            mTitleCNView.text = _category.name_cn
            mTitleJPView.text = _category.name_jp
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MajorCategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return MajorCategoryViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: MajorCategoryListAdapter.MajorCategoryViewHolder, position: Int) {
        val category = list[position]
        holder.bind(category, position)
        holder.itemView.isSelected = selectedPos == position

        holder.itemView.setOnClickListener{
            // listener
            cellClickListener!!.onCellClickListener(position)

            // has changed selection
            notifyItemChanged(selectedPos)
            selectedPos = position
            notifyItemChanged(selectedPos)
        }

    }

    override fun getItemCount(): Int = list.size

    public fun setCellClickListener(_cellClickListener: CellClickListener) {
        this.cellClickListener = _cellClickListener
    }
}

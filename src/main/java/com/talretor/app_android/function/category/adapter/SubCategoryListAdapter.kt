/*
 * Shows sub-categories as a list of image cells and reports taps by position. Each cell loads a
 * PNG named after its category with Picasso. A tap goes to the CellClickListener given through
 * setCellClickListener, which must be called before the first click because the click handler
 * dereferences it with !!.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.config.NetConfig
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.model.CategoryModel
import com.squareup.picasso.Picasso

class SubCategoryListAdapter(private val list: List<CategoryModel>): RecyclerView.Adapter<SubCategoryListAdapter.SubCategoryViewHolder>() {
    
    private var cellClickListener: CellClickListener? = null
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SubCategoryViewHolder(inflater, parent)
    }
    
    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        holder.bind(list[position])
    
        // position is captured at bind time, so the listener receives the index this cell was
        // bound with.
        holder.itemView.setOnClickListener {
            cellClickListener!!.onCellClickListener(position)
        }
    }
    
    fun setCellClickListener(cellClickListener: CellClickListener){
        this.cellClickListener = cellClickListener
    }
    
    override fun getItemCount(): Int = list.size
    
    
    class SubCategoryViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder(inflater.inflate(R.layout.cat_sub_cat_list_cell, parent, false)) {
        private val mImageView: ImageView
        
        init {
            mImageView = itemView.findViewById(R.id.imageView)
        }
        
        fun bind(category: CategoryModel) {
            // For a category named Fruit, the URL is the image base URL followed by
            // /category/Fruit.png, with the name used unencoded. Picasso shows the placeholder
            // drawable until the image loads.
            val url = NetConfig.getImageBaseURL() + "/category/" + category.name + ".png"
            Picasso.get().load(url).placeholder(R.drawable.placeholder).into(mImageView)
        }
    
    }
    
}

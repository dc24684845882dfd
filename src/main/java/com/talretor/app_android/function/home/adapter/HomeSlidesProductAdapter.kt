/*
 * Binds a SceneSlideProductList row to a horizontally scrolling strip of products. Each ViewHolder
 * creates a LinearLayoutManager and a MultiTypeAdapter once in init, registering
 * HomeSlidesProductItemAdapter for ProductModel. Each bind passes the row's product list into that
 * inner adapter.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.SceneSlideProductList
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class HomeSlidesProductAdapter : ItemViewBinder<SceneSlideProductList, HomeSlidesProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SceneSlideProductList) {
        holder.setItemList(item.sceneSlideProductList)
        // Marks the holder non-recyclable, so once it leaves the screen RecyclerView does not
        // reuse it for another row and builds a new holder with a new inner list instead.
        holder.setIsRecyclable(false)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null

        init {
            val recyclerView: RecyclerView = itemView.findViewById(R.id.item_recyclerview)
            val layoutManager = LinearLayoutManager(itemView.context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            recyclerView.layoutManager = layoutManager
            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(ProductModel::class.java, HomeSlidesProductItemAdapter())
            recyclerView.adapter = mMultiTypeAdapter
        }

        fun setItemList(products: List<ProductModel>?) {
            // The list must be non-null; a null value throws NullPointerException at this
            // assertion.
            mMultiTypeAdapter!!.items = products!!
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }
}

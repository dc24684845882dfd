/*
 * Shows one SceneRecProductList entry of an outer MultiType list as a nested two-column product
 * grid. Each ViewHolder builds its own MultiTypeAdapter, in which HomeRecProductItemAdapter draws
 * the ProductModel items. Binding replaces the inner items with the entry's product list and
 * redraws the whole grid.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.SceneRecProductList
import com.talretor.app_android.model.product.ProductModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/* Define Home Rec Product Adapter */
class HomeRecProductAdapter : ItemViewBinder<SceneRecProductList, HomeRecProductAdapter.ViewHolder>() {

    /* Function to create ViewHolder */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The QR code rows use the same item_recyclerview layout, so it must hold a RecyclerView
        // with the id item_recyclerview.
        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(view)
    }

    /* Function to Bind View Holder */
    override fun onBindViewHolder(holder: ViewHolder, item: SceneRecProductList) {
        holder.setItemList(item.sceneRecProductList)
    }

    /* Inner class to View Holder */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * This field holds the inner adapter that this ViewHolder creates in its init block.
         */
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        val recyclerview: RecyclerView = itemView.findViewById<RecyclerView>(R.id.item_recyclerview)
        /**
         * Two spans: seven products make four rows, and the last row holds one product.
         */
        val layoutManager: GridLayoutManager = GridLayoutManager(itemView.context, 2)

        /**
         * Runs once per holder, so recycled holders reuse their inner adapter and its ProductModel
         * registration.
         */
        init {
            recyclerview.layoutManager = layoutManager
            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(ProductModel::class.java, HomeRecProductItemAdapter())
            recyclerview.adapter = mMultiTypeAdapter
        }

        fun setItemList(products: List<ProductModel>?){
            // The product list must be non-null; a null list throws NullPointerException here.
            mMultiTypeAdapter!!.setItems(products!!)
            // Every cell is redrawn because the new list can differ entirely from what the
            // recycled holder showed before.
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }
}

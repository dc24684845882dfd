/*
 * Binds a RecProductList to a cell that holds its own horizontal RecyclerView. Each holder builds
 * a MultiTypeAdapter once, with RecProductItemAdapter drawing each ProductModel. Each bind then
 * only swaps that inner adapter's list and redraws it.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.RecProductList
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class RecProductAdapter : ItemViewBinder<RecProductList, RecProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: RecProductList) {
        holder.setItemList(item.recProductList)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        private val itemRecyclerView: RecyclerView
        val layoutManager: LinearLayoutManager

        init {

            itemRecyclerView = itemView.findViewById(R.id.item_recyclerview)
            layoutManager = LinearLayoutManager(itemView.context)
            // Horizontal orientation makes the inner list scroll sideways inside the vertical
            // outer list.
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            itemRecyclerView.layoutManager = layoutManager
            // Each new holder creates a fresh MultiTypeAdapter and keeps it in its own field.
            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(ProductModel::class.java, RecProductItemAdapter())
            itemRecyclerView.adapter = mMultiTypeAdapter

        }

        fun setItemList(products: List<ProductModel?>?) {
            // The !! throws if the product list is null. setItems only replaces the list, so
            // notifyDataSetChanged is what redraws every inner cell.
            mMultiTypeAdapter!!.setItems(products!!)
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }


    }

}

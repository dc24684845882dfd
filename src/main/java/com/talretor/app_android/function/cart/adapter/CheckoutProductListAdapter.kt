/*
 * Renders one outer row that holds a nested vertical list of the checkout's products. The binder
 * receives a CheckoutProductList bean, and each view holder owns a MultiTypeAdapter that draws
 * ProductModel items with CheckoutProductListItemAdapter. Binding swaps the inner list and
 * refreshes it in full.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CheckoutProductList
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class CheckoutProductListAdapter : ItemViewBinder<CheckoutProductList, CheckoutProductListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, checkoutProductList: CheckoutProductList) {
        holder.setItemList(checkoutProductList.checkoutProductList)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private var mMultiTypeAdapter: MultiTypeAdapter? = null

        private val itemRecyclerView : RecyclerView = itemView.findViewById(R.id.item_recyclerview)
        private val layoutManager = LinearLayoutManager(itemView.context)

        /**
         * The layout manager and inner adapter are set up once per holder; later binds reuse them
         * and only change the items.
         */
        init {
            itemRecyclerView.layoutManager = layoutManager
            mMultiTypeAdapter = MultiTypeAdapter()

            mMultiTypeAdapter!!.register(ProductModel::class.java, CheckoutProductListItemAdapter())
            itemRecyclerView.adapter = mMultiTypeAdapter

        }
        fun getLayoutManager(): LinearLayoutManager {
            return layoutManager
        }

        /**
         * Throws if the list is null; the full refresh redraws every product row instead of
         * diffing the changes.
         */
        fun setItemList(products: List<ProductModel>?){
            mMultiTypeAdapter!!.items = products!!
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }

}

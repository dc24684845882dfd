/*
 * Binds an AccountRecProductList to one row that holds its own nested RecyclerView laid out as a
 * two-column grid. Each ViewHolder builds its inner MultiTypeAdapter once and registers
 * AccountRecProductItemAdapter for ProductModel. On each bind, the inner items are replaced with
 * the list's products and the whole inner list is refreshed.
 */
package com.talretor.app_android.function.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.account.bean.AccountRecProductList
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class AccountRecProductAdapter : ItemViewBinder<AccountRecProductList, AccountRecProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AccountRecProductList) {
        holder.setItemList(item.accountRecProductList)
    }

    //列表 ViewHolder
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private lateinit var mMultiTypeAdapter : MultiTypeAdapter

        val recyclerview: RecyclerView = itemView.findViewById<RecyclerView>(R.id.item_recyclerview)
        /**
         * With two columns, products fill left then right, one row at a time.
         */
        val layoutManager = GridLayoutManager(itemView.context, 2)


        /**
         * Runs once per holder, so rebinding never registers the binder or attaches the adapter a
         * second time.
         */
        init {

            recyclerview.layoutManager = layoutManager

            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter.register(ProductModel::class.java, AccountRecProductItemAdapter())

            recyclerview.adapter = mMultiTypeAdapter
        }

        fun setItemList(products: List<ProductModel>?){
            // products must not be null, because !! throws NullPointerException on a null list.
            mMultiTypeAdapter.items = products!!
            // The whole item list is swapped, so every inner row is redrawn.
            mMultiTypeAdapter.notifyDataSetChanged()

        }

    }
}

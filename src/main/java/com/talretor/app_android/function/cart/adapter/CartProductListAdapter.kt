/*
 * Binds a CartProductList entry to a row that holds its own nested RecyclerView, which lists the
 * entry's ProductModel items through CartProductListItemAdapter. Each ViewHolder builds its nested
 * MultiTypeAdapter once and passes on the click listener set on this binder. Every bind replaces
 * the nested list and refreshes it. setCellClickListener must be called before any holder is
 * created.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CartProductList
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.model.product.ProductModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class CartProductListAdapter : ItemViewBinder<CartProductList, CartProductListAdapter.ViewHolder>() {

    private var cellClickListener: CellClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CartProductListAdapter.ViewHolder {
        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, cartProductList: CartProductList) {
        holder.setItemList(cartProductList.cartProductList)
    }

    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        private var cartProductListItemAdapter: CartProductListItemAdapter? = null
        private val itemRecyclerView: RecyclerView = itemView.findViewById(R.id.item_recyclerview)

        /**
         * With no orientation given, the nested list scrolls vertically.
         */
        val layoutManager: LinearLayoutManager = LinearLayoutManager(itemView.context)

        init {
            itemRecyclerView.layoutManager = layoutManager

            mMultiTypeAdapter = MultiTypeAdapter()
            cartProductListItemAdapter = CartProductListItemAdapter()
            // The holder is declared inner so it can read the binder's listener here. The listener
            // is copied once when the holder is created, so a later setCellClickListener call
            // reaches only holders created after it.
            cartProductListItemAdapter!!.setCellClickListener(cellClickListener!!)
            mMultiTypeAdapter!!.register(ProductModel::class.java, cartProductListItemAdapter!!)
            // Set the adapter
            itemRecyclerView.adapter = mMultiTypeAdapter
        }

        fun setItemList(products: List<ProductModel>?) {
            // A null product list throws here, and an empty list shows no rows.
            mMultiTypeAdapter!!.setItems(products!!)
            // No diff is computed, so every nested row is redrawn on each bind.
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }
}

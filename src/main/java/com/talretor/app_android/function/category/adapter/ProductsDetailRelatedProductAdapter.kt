/*
 * Shows a product's related products as one sideways-scrolling row inside an outer multitype list.
 * Each outer ViewHolder builds its own nested RecyclerView with a horizontal LinearLayoutManager
 * and a MultiTypeAdapter that draws each ProductModel with
 * ProductsDetailRelatedProductItemAdapter. onBindViewHolder then swaps in the list from the bound
 * ProductRelatedProductList.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.bean.ProductRelatedProductList
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class ProductsDetailRelatedProductAdapter : ItemViewBinder<ProductRelatedProductList, ProductsDetailRelatedProductAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {

        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: ProductRelatedProductList
    ) {

        holder.setItemList(item.productRelatedProductList)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null

        private val itemRecyclerView: RecyclerView = itemView.findViewById(R.id.item_recyclerview)

        val layoutManager = LinearLayoutManager(itemView.context)

        /**
         * This setup runs once per holder, so a recycled row keeps its layout manager and adapter
         * and only its items change.
         */
        init {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
            itemRecyclerView.setLayoutManager(layoutManager)

            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(
                ProductModel::class.java,
                ProductsDetailRelatedProductItemAdapter()
            )

            itemRecyclerView.setAdapter(mMultiTypeAdapter)
        }

        /**
         * Expects a non-null list, because a null one throws at the !!. notifyDataSetChanged
         * redraws the whole row, since no item-level diff is kept.
         */
        fun setItemList(products: List<ProductModel>?) {
            mMultiTypeAdapter!!.setItems(products!!)
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }

}

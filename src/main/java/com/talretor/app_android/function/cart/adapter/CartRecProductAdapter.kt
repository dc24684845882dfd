/*
 * Binds a SceneRecProductList entry as one row holding its own two-column grid RecyclerView. Each
 * ViewHolder builds a nested MultiTypeAdapter in which CartRecProductItemAdapter renders the
 * ProductModel items, and hands that binder the outer cellClickListener when the holder is
 * created. Binding then only swaps the nested list's contents.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.function.home.bean.SceneRecProductList
import com.talretor.app_android.model.product.ProductModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class CartRecProductAdapter : ItemViewBinder<SceneRecProductList, CartRecProductAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        val recyclerview: RecyclerView = itemView.findViewById(R.id.item_recyclerview)
        val layoutManager = GridLayoutManager(itemView.context, 2)

        /**
         * setCellClickListener must be called before the first holder is created, or the !! below
         * throws. Each holder keeps its own nested adapter.
         */
        init {
            recyclerview.layoutManager = layoutManager
            mMultiTypeAdapter = MultiTypeAdapter()

            val listItemBinder = CartRecProductItemAdapter()
            // The listener is read once, at holder creation, so a later setCellClickListener call
            // does not reach the nested binders of holders that already exist.
            listItemBinder.setCellClickListener(cellClickListener!!)
            mMultiTypeAdapter!!.register(ProductModel::class.java, listItemBinder)
            recyclerview.adapter = mMultiTypeAdapter
        }

        /**
         * Replaces the nested adapter's whole list and redraws all of it; a null list throws at
         * products!!.
         */
        fun setItemList(products: List<ProductModel>?) {
            mMultiTypeAdapter!!.items = products!!
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }

    }

    private var cellClickListener: CellClickListener? = null
    private var mMultiTypeAdapter : MultiTypeAdapter? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView: View = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SceneRecProductList) {
        holder.setItemList(item.sceneRecProductList)
    }

    /**
     * Stored for the ViewHolder init block, which reads it from the outer binder because
     * ViewHolder is an inner class.
     */
    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

}

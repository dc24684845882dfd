/*
 * Shows one QRCodeList entry of an outer MultiType list as a nested two-column grid. The binder
 * inflates a row that holds a RecyclerView. Each ViewHolder builds its own MultiTypeAdapter that
 * draws QRCode items with HomeQRCodeItemAdapter. Binding replaces the inner items with the entry's
 * list and refreshes the grid.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.QRCode
import com.talretor.app_android.function.home.bean.QRCodeList
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class HomeQRCodeAdapter : ItemViewBinder<QRCodeList, HomeQRCodeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: QRCodeList) {
        holder.setItemList(item.qrCodelist)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        val recyclerview: RecyclerView = itemView.findViewById(R.id.item_recyclerview)
        /**
         * Two spans put two codes on each row, so five codes fill three rows and the last row
         * holds one.
         */
        val layoutManager = GridLayoutManager(itemView.context, 2)

        /**
         * Runs once per holder, so a recycled holder keeps its inner adapter and only its items
         * change on rebind.
         */
        init {
            recyclerview.layoutManager = layoutManager
            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(QRCode::class.java, HomeQRCodeItemAdapter())
            recyclerview.adapter = mMultiTypeAdapter
        }

        fun setItemList(qrCodes: List<QRCode>?) {
            // The list must be non-null; a null list throws NullPointerException here.
            mMultiTypeAdapter!!.setItems(qrCodes!!)
            // setItems only swaps the data, so without this refresh a recycled holder would keep
            // drawing the previous entry's codes.
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }
}

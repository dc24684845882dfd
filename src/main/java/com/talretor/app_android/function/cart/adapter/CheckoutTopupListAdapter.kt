/*
 * Renders a TopupCreditsList as one outer row that contains a nested RecyclerView of
 * TopupLevelModel entries. Each ViewHolder builds its own MultiTypeAdapter with a fresh
 * CheckoutTopupListItemAdapter registered for TopupLevelModel, and hands that item binder this
 * binder's click listener. Binding a row then replaces the nested adapter's items and refreshes
 * it. setCellClickListener must be called before any row is created, because the holder's init
 * reads the listener at that moment.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.TopupCreditsList
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.model.payment.TopupLevelModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class CheckoutTopupListAdapter : ItemViewBinder<TopupCreditsList, CheckoutTopupListAdapter.ViewHolder>() {
    /**
     * Read only when a ViewHolder is constructed, so a listener set later does not reach rows that
     * already exist.
     */
    private var cellClickListener: CellClickListener? = null
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, topupCreditsList: TopupCreditsList) {
        holder.setItemList(topupCreditsList.topupCreditsList)
    }

    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var checkoutTopupListItemAdapter: CheckoutTopupListItemAdapter? = null
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        private val itemRecyclerView: RecyclerView = itemView.findViewById(R.id.item_recyclerview)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(itemView.context)
        fun setItemList(topupList: List<TopupLevelModel>?) {
            // Replaces the whole nested item list and redraws every nested cell; topupList must
            // not be null.
            mMultiTypeAdapter!!.items = topupList!!
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }

        // Each row hosts a nested list of top-up levels sharing the outer click listener
        init {
            itemRecyclerView.layoutManager = layoutManager
            // Each row fills its own nested adapter fields.
            mMultiTypeAdapter = MultiTypeAdapter()
            checkoutTopupListItemAdapter = CheckoutTopupListItemAdapter()
            // Throws if setCellClickListener was not called before this row was created.
            checkoutTopupListItemAdapter!!.setCellClickListener(cellClickListener!!)
            mMultiTypeAdapter!!.register(TopupLevelModel::class.java, checkoutTopupListItemAdapter!!)
            itemRecyclerView.adapter = mMultiTypeAdapter
        }
    }
}

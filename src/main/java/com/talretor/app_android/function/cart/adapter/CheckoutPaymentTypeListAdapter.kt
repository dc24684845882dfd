/*
 * Renders one outer row that holds a nested vertical list of payment types. The binder receives a
 * PaymentTypeRemitList, and each view holder builds its own MultiTypeAdapter with a
 * CheckoutPaymentTypeListItemAdapter registered for PaymentTypeRemitModel, so binding only swaps
 * the inner item list. The click listener stored here is handed to each inner binder when its
 * holder is constructed, so setCellClickListener must be called before the outer list creates any
 * row.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.PaymentTypeRemitList
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.model.remit.PaymentTypeRemitModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class CheckoutPaymentTypeListAdapter : ItemViewBinder<PaymentTypeRemitList, CheckoutPaymentTypeListAdapter.ViewHolder>() {

    /**
     * Set through setCellClickListener and read with !! in the view holder's init, so it must be
     * non-null by the time onCreateViewHolder runs, or construction throws.
     */
    private var cellClickListener: CellClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(v)
    }

    /**
     * Rebinding replaces the whole inner list and redraws it, since a recycled holder may still
     * show another bean's items.
     */
    override fun onBindViewHolder(holder: ViewHolder, paymentTypeRemitList: PaymentTypeRemitList) {
        holder.setItemList(paymentTypeRemitList.paymentTypeRemitList)
    }

    fun setCellClickListener(cellClickListener: CellClickListener){
        this.cellClickListener = cellClickListener
    }

    /**
     * Declared inner so init can read the outer binder's cellClickListener field.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        private var checkoutPaymentTypeListItemAdapter: CheckoutPaymentTypeListItemAdapter? = null

        private val itemRecyclerView : RecyclerView = itemView.findViewById(R.id.item_recyclerview)
        private val layoutManager = LinearLayoutManager(itemView.context)

        /**
         * Each holder gets its own inner adapter and item binder, so the item binder's selectedPos
         * is kept per outer row, not shared.
         */
        init {
            itemRecyclerView.layoutManager = layoutManager

            mMultiTypeAdapter = MultiTypeAdapter()
            checkoutPaymentTypeListItemAdapter = CheckoutPaymentTypeListItemAdapter()
            checkoutPaymentTypeListItemAdapter !!.setCellClickListener(cellClickListener!!)
            mMultiTypeAdapter!!.register(PaymentTypeRemitModel::class.java, checkoutPaymentTypeListItemAdapter!!)
            itemRecyclerView.adapter = mMultiTypeAdapter
        }

        fun getLayoutManager(): LinearLayoutManager {
            return layoutManager
        }

        fun setItemList(paymentType: List<PaymentTypeRemitModel>?){
            // Throws if the bean carries a null list; an empty list leaves the inner list blank.
            mMultiTypeAdapter!!.items = paymentType!!
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }


    }
}

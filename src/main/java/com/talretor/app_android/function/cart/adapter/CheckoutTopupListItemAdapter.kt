/*
 * Binds each TopupLevelModel into a checkout_topup_cell that shows its image, amount and price,
 * and tracks one selected cell per binder instance. A click reports the cell's position to the
 * CellClickListener, then marks that cell selected. It also asks the owning adapter to redraw both
 * the old and the new cell, so each one's isSelected state updates.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.model.payment.TopupLevelModel
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class CheckoutTopupListItemAdapter : ItemViewBinder<TopupLevelModel, CheckoutTopupListItemAdapter.ViewHolder>() {

    private var cellClickListener: CellClickListener? = null
    /**
     * Starts at 0, so the first cell shows as selected before any click.
     */
    private var selectedPos = 0

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.checkout_topup_cell, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, topuplevel: TopupLevelModel) {
        holder.bind(topuplevel)
        // The position is captured at bind time, and the click handler reports this value. For
        // example, clicking the third cell sends 2 and, with selectedPos at 0, redraws cells 0 and
        // 2.
        val position = getPosition(holder)
        holder.itemView.isSelected = selectedPos == position
        holder.itemView.setOnClickListener {
            cellClickListener?.onCellClickListener(position)
            // Redraw both the previously and the newly selected cell
            adapter.notifyItemChanged(selectedPos)
            selectedPos = position
            adapter.notifyItemChanged(selectedPos)
        }
    }

    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

    ////////////////////////// Inner Class ////////////////////////
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        var pImage: ImageView = mItemView.findViewById(R.id.topup_cell_img)
        var pAmount: TextView = mItemView.findViewById(R.id.topup_cell_amount_value)
        var pSubtotal: TextView = mItemView.findViewById(R.id.topup_cell_subtotal_value)
        fun bind(topupLevel: TopupLevelModel) {
            // Cells with an empty image_src skip Picasso; otherwise the placeholder shows until
            // the image loads.
            if (topupLevel.image_src.isNotEmpty())
                Picasso.get()
                        .load(topupLevel.image_src)
                        .placeholder(R.drawable.placeholder)
                        .into(pImage)
            pAmount.text = topupLevel.amount.toString()
            pSubtotal.text = topupLevel.price.toString()
        }
    } //ViewHolder
}

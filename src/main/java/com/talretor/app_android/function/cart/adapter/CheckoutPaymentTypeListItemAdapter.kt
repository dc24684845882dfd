/*
 * Binds a single payment type row with its display name, remittance description and an image that
 * Picasso loads behind a placeholder. The highlighted row is chosen on every bind by comparing the
 * row's adapter position with contactManager.paymentTypeIdx and setting the view's selected state.
 * A tap reports the position to the cell click listener and then asks the owning adapter to rebind
 * the previously selected row and the tapped row, and those rebinds read the index again.
 */
package com.talretor.app_android.function.cart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.model.remit.PaymentTypeRemitModel
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class CheckoutPaymentTypeListItemAdapter : ItemViewBinder<PaymentTypeRemitModel, CheckoutPaymentTypeListItemAdapter.ViewHolder>() {

    private var mContext: Context? = null
    /**
     * Overwritten from contactManager.paymentTypeIdx on every bind, so a tapped position kept here
     * only lasts until the next rebind.
     */
    private var selectedPos: Int = 0
    private var cellClickListener: CellClickListener? = null


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.checkout_payment_type_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, paymentTypeRemit: PaymentTypeRemitModel) {
        holder.bind(paymentTypeRemit)
        // Adapter position of this row, captured at bind time; the click handler below reports and
        // uses this captured value.
        val position = getPosition(holder)

        // Example: with paymentTypeIdx 1, the row at position 1 is drawn selected and rows 0 and 2
        // are not.
        selectedPos = contactManager.paymentTypeIdx
        holder.itemView.isSelected = selectedPos == position

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // The listener runs before the two rows are rebound, so whatever it writes to
                // contactManager.paymentTypeIdx decides which row the rebind highlights.
                cellClickListener?.onCellClickListener(position)
                // Refresh the previously selected row, then the newly selected one
                adapter.notifyItemChanged(selectedPos)
                selectedPos = position
                adapter.notifyItemChanged(selectedPos)
            }
        })
    }

    inner class ViewHolder(val mItemView : View) : RecyclerView.ViewHolder(mItemView){

        var pImage: ImageView = mItemView.findViewById(R.id.payment_type_cell_img)
        var pType: TextView = mItemView.findViewById(R.id.payment_type_cell_type)
        var pTypeRemitDesc: TextView = mItemView.findViewById(R.id.payment_type_cell_remit)

        fun bind(paymentTypeRemit: PaymentTypeRemitModel){

            pType.text = paymentTypeRemit.display_name

            pTypeRemitDesc.text = paymentTypeRemit.remit_desc

            val image_url = paymentTypeRemit.image_url
            // The placeholder drawable shows in pImage until the image at image_url has loaded.
            Picasso.get()
                .load(image_url)
                .placeholder(R.drawable.placeholder)
                .into(pImage)

        }

    }

    fun setCellClickListener(cellClickListener: CellClickListener){
        this.cellClickListener = cellClickListener
    }
}

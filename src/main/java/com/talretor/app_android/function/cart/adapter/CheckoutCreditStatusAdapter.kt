/*
 * Shows the user's credit as a checkout row, marked selected when the credit is positive, and
 * sends taps to the top-up screen. The credit text is written when the holder is created, and the
 * selected state is set on each bind.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CheckoutCreditColumn
import com.talretor.app_android.function.cart.fragment.CheckoutStepTwoFragmentDirections
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.userManager

import me.drakeet.multitype.ItemViewBinder

class CheckoutCreditStatusAdapter : ItemViewBinder<CheckoutCreditColumn, CheckoutCreditStatusAdapter.ViewHolder>() {
    private var selected = false

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CheckoutCreditStatusAdapter.ViewHolder {
        val rootView: View = inflater.inflate(
            R.layout.item_checkout_credit_column,
            parent,
            false
        )
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: CheckoutCreditStatusAdapter.ViewHolder, checkoutCredit: CheckoutCreditColumn) {
        // For example, a credit of 0 leaves the row unselected, and any positive credit selects
        // it.
        if (userManager.credit > 0) {
            holder.itemView.isSelected = true
        } else {
            holder.itemView.isSelected = false
        }
        holder.itemView.setOnClickListener {
            this.selected = !this.selected
            this@CheckoutCreditStatusAdapter.adapter.notifyDataSetChanged()
        }
        holder.itemView.setOnClickListener {
            // Opens the top-up screen from checkout step two.
            val action = CheckoutStepTwoFragmentDirections.actionCheckoutStepTwoFragmentToCheckoutTopupFragment2()
            it.findNavController().navigate(action)
        }
    }

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val creditLab: TextView

        init {
            this.creditLab = mItemView.findViewById(R.id.checkout_credit_value)
            // This runs only once per holder, so a holder that is reused shows the credit as it
            // was when the holder was created.
            this.creditLab.text = getPriceString(userManager.credit)
        }
    }
}

/*
 * Fills the payment summary row of the checkout review with subtotal, discount, credit, shipping
 * fee and total, each formatted by getPriceString. The figures do not come from the bound item.
 * The holder's init block reads them from the shared cartManager, userManager and contactManager
 * when the holder is created, and onBindViewHolder does nothing. The row therefore shows the
 * values those managers held at creation time.
 */
package com.talretor.app_android.function.cart.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CheckoutPaymentInfoData
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.userManager

import me.drakeet.multitype.ItemViewBinder

class CheckoutPaymentInfoDataAdapter : ItemViewBinder<CheckoutPaymentInfoData, CheckoutPaymentInfoDataAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.checkout_steptwo_payment_info_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, paymentInfo: CheckoutPaymentInfoData) {
    }

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val subTotalLab = mItemView.findViewById<TextView>(R.id.review_sub_total_value)
        private val discountLab = mItemView.findViewById<TextView>(R.id.review_discount_value)
        private val shippingFeeLab = mItemView.findViewById<TextView>(R.id.review_shipping_fee_value)
        private val useCreditLab = mItemView.findViewById<TextView>(R.id.review_use_credit_value)
        private val totalLab = mItemView.findViewById<TextView>(R.id.review_total_value)

        init {
            subTotalLab.text = getPriceString(cartManager.cartTotal)
            discountLab.text = getPriceString(cartManager.cartDiscount)

            val credit = userManager.credit
            val orderTotalToPay = contactManager.orderTotalToPay
            val orderCreditUsage = contactManager.orderCreditUsage

            // When an amount remains to pay, the credit label shows the user's whole credit
            // balance and the total shows the remainder. Otherwise the credit label shows
            // contactManager.orderCreditUsage and the total is set from 0.0.
            if (orderTotalToPay > 0.0) {
                useCreditLab.text = getPriceString(credit)
                totalLab.text = getPriceString(orderTotalToPay)
            } else {
                useCreditLab.text = getPriceString(orderCreditUsage)
                totalLab.text = getPriceString(0.0)
            }

            // The colour depends on the user's credit balance, not on the amount applied to this
            // order: any balance above zero turns the label red, and zero or less leaves it gray.
            if (userManager.credit > 0.0)
                useCreditLab.setTextColor(Color.RED)
            else
                useCreditLab.setTextColor(Color.GRAY)

            val orderShippingFee = contactManager.orderShippingFee
            // A fee of zero or less is shown as the literal "FREE" in red instead of a formatted
            // price.
            if (orderShippingFee > 0.0) {
                shippingFeeLab.text = getPriceString(orderShippingFee)
                shippingFeeLab.setTextColor(Color.GRAY)
            } else {
                shippingFeeLab.text = "FREE"
                shippingFeeLab.setTextColor(Color.RED)
            }
        }
    }
}

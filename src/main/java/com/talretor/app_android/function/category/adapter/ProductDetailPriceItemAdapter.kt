/*
 * Renders the price row of a product detail list. The binder receives a ProductDetailPrices item
 * and passes only its wrapped product model on to the holder. The holder looks up the five price
 * views once when it is created and hands them, together with the model, to the shared
 * promoManager.setPromo, which fills them.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.bean.ProductDetailPrices
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

import me.drakeet.multitype.ItemViewBinder

class ProductDetailPriceItemAdapter : ItemViewBinder<ProductDetailPrices, ProductDetailPriceItemAdapter.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v: View = inflater.inflate(R.layout.product_detail_price_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, product: ProductDetailPrices) {
        holder.bind(product.product)
    }

    inner class ViewHolder(val mItemView: View) :
        RecyclerView.ViewHolder(mItemView) {

        /**
         * Every lookup uses !!, so a layout that lacks any of these ids throws while the holder is
         * being constructed, before any bind.
         */
        private val pVipPriceBgImage = mItemView.findViewById<RoundedImageView>(R.id.vip_bg_image)!!
        private val pPriceLabel = mItemView.findViewById<TextView>(R.id.product_price_label)!!
        private val pVipPriceLabel = mItemView.findViewById<TextView>(R.id.product_vip_price_label)!!
        private val pPrice = mItemView.findViewById<TextView>(R.id.product_price)!!
        private val pVipPrice = mItemView.findViewById<TextView>(R.id.product_vip_price)!!

        /**
         * The argument order (label, price, VIP label, VIP price, background image) must match
         * setPromo's parameters, and ProductListAdapter passes its views in the same order, so a
         * change to setPromo affects both screens.
         */
        fun bind(product: ProductModel) {
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }
    }
}

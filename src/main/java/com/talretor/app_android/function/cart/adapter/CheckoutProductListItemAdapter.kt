/*
 * Fills one checkout product row from a ProductModel. promoManager sets the promotion views, the
 * product image, the discount badge and the low stock label, while the secondary title is the
 * short description passed through stringFilterHTMLMark. The quantity comes from cart_qty, and the
 * subtotal comes from cartManager for this product, formatted by getPriceString. The row sets no
 * click handling.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder

class CheckoutProductListItemAdapter : ItemViewBinder<ProductModel, CheckoutProductListItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.checkout_list_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, product: ProductModel) {
        holder.bind(product)
    }

    inner class ViewHolder(val mItemView : View) : RecyclerView.ViewHolder(mItemView){

        var pImage: ImageView = mItemView.findViewById(R.id.cart_list_product_image)
        var pTitle: TextView = mItemView.findViewById(R.id.cart_list_product_title)
        var pDiscountImageView: ImageView = mItemView.findViewById(R.id.product_discount_image)
        var pAliWechatImageView: ImageView = mItemView.findViewById(R.id.product_ali_wechat_image)
        /**
         * These two are looked up through itemView, which is the same view as mItemView because
         * mItemView is what the superclass receives.
         */
        var pAliWechatTitleImg: ImageView = itemView.findViewById(R.id.ali_wechat_img)
        var pAliWechatText: TextView = itemView.findViewById(R.id.ali_wechat_text)
        var pLowStock: TextView = mItemView.findViewById(R.id.product_low_stock)
        var pQty : TextView = mItemView.findViewById(R.id.qty_value)
        var pSubtotal : TextView = mItemView.findViewById(R.id.subtotal_value)
        var pTitleCn: TextView = mItemView.findViewById(R.id.cart_list_product_cn)

        /**
         * All four text views are overwritten on every bind, so a recycled row carries over no
         * text from its earlier product.
         */
        fun bind(product: ProductModel){

            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            promoManager.setImage(product, pImage,pDiscountImageView,pAliWechatImageView,pLowStock)

            val productCN = stringFilterHTMLMark(product.short_description)

            pTitle.text = product.name
            pTitleCn.text = productCN
            pQty.text = product.cart_qty.toString()
            // The subtotal is taken from cartManager for this product rather than worked out here
            // from cart_qty, then turned into display text by getPriceString.
            pSubtotal.text = getPriceString(cartManager.getSubTotal(product))

        }

    }
}

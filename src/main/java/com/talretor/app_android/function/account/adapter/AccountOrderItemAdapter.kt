/*
 * Lists the products of an order in rows that use the checkout_list_cell layout. bind fills the
 * name, a filtered short description, the quantity and a subtotal that cartManager computes for
 * the product. It then passes the image view and three extra views to promoManager.setImage.
 * Holders are created and bound the same way as in the order list.
 */
package com.talretor.app_android.function.account.adapter

import android.view.LayoutInflater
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

class AccountOrderItemAdapter(private val list: List<ProductModel>) : RecyclerView.Adapter<AccountOrderItemAdapter.OrderViewHolder>() {

    /**
     * This holder uses the checkout row layout, so its view ids are the cart row's ids.
     */
    class OrderViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.checkout_list_cell, parent, false)) {

        var pImage: ImageView = itemView.findViewById(R.id.cart_list_product_image)
        val pDiscountImageView: ImageView = itemView.findViewById(R.id.product_discount_image)
        val pAliWechatImageView: ImageView = itemView.findViewById(R.id.product_ali_wechat_image)
        val pLowStock: TextView = itemView.findViewById(R.id.product_low_stock)

        var pTitle: TextView = itemView.findViewById(R.id.cart_list_product_title)
        var pQty: TextView = itemView.findViewById(R.id.qty_value)
        var pSubtotal: TextView = itemView.findViewById(R.id.subtotal_value)
        var pTitleCn: TextView = itemView.findViewById(R.id.cart_list_product_cn)

        fun bind(product: ProductModel){
            // short_description goes through stringFilterHTMLMark before it fills the second title
            // line.
            val titleCn = stringFilterHTMLMark(product.short_description)
            pTitle.text = product.name
            pTitleCn.text = titleCn
            // The quantity comes from the product's cart_qty field.
            pQty.text = product.cart_qty.toString()
            // The subtotal comes from cartManager.getSubTotal for this product, not from a field
            // on the product.
            pSubtotal.text = getPriceString(cartManager.getSubTotal(product))

            // The product image, discount badge, payment image and low-stock label are all set by
            // promoManager.setImage, so what they show is decided there.
            promoManager.setImage(product, pImage, pDiscountImageView, pAliWechatImageView, pLowStock)
        }
    }

    /**
     * viewType is ignored; every row is the same kind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountOrderItemAdapter.OrderViewHolder {
        return AccountOrderItemAdapter.OrderViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: AccountOrderItemAdapter.OrderViewHolder, position: Int) {
        holder.bind(list[position])
        holder.itemView.setOnClickListener{

        }
    }

    override fun getItemCount(): Int = list.size

}

/*
 * Shows recommended products as cells in the cart screen's list and routes taps from each cell.
 * onCreateViewHolder inflates the cell, and ViewHolder looks up its child views once. On each
 * bind, the holder fills in the text and passes the images, stock and price views to promoManager.
 * onBindViewHolder then attaches three click handlers: the whole cell opens product detail, the
 * cart icon adds the item and notifies the optional host listener, and the promo block navigates
 * according to the item's remit target. setCellClickListener can be called at any time, because
 * the listener is only read when a tap happens.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.fragment.CartFragmentDirections
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

import me.drakeet.multitype.ItemViewBinder

class CartRecProductItemAdapter : ItemViewBinder<ProductModel, CartRecProductItemAdapter.ViewHolder>() {

    /**
     * Stays null until setCellClickListener is called; adding to the cart still works without it,
     * and only the host callback is skipped.
     */
    private var cellClickListener: CellClickListener? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView: View = inflater.inflate(
            R.layout.home_rec_product_cell,
            parent,
            false
        )
        return ViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProductModel) {
        holder.bind(item)

        // Handlers are set again on every bind, so a recycled holder always acts on the item it
        // currently shows.
        holder.itemView.setOnClickListener {
            // The detail screen gets the product id plus its short description with the HTML marks
            // stripped.
            val description = stringFilterHTMLMark(item.short_description)
            val action = CartFragmentDirections.actionCartFragmentToProductsDetailFragment3(
                item.id,
                description
            )
            it.findNavController().navigate(action)
        }
        holder.itemView.findViewById<ImageView>(R.id.rec_product_addtocart_img).setOnClickListener {
            // The cart is updated before the host is told, so the host sees the new contents when
            // its callback runs.
            cartManager.addToCart(item)
            cellClickListener?.onCellClickListener()
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.ali_wechat_block).setOnClickListener {
            // Only the exact string "product" opens a single product, using the target id and the
            // fixed description "Product"; any other target type opens the remit products list
            // with both id and type.
            if (item.remit.remit_rule_target_type == "product") {
                val action = CartFragmentDirections.actionCartFragmentToProductsDetailFragment3(
                    item.remit.remit_rule_target_id,
                    "Product"
                )
                it.findNavController().navigate(action)
            } else {
                val action = CartFragmentDirections.actionCartFragmentToCartRemitProductsListFragment(
                    item.remit.remit_rule_target_id,
                    item.remit.remit_rule_target_type
                )
                it.findNavController().navigate(action)
            }
        }
    }

    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

    /**
     * Holds the cell's child views so that bind does no lookups.
     */
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val pImage: ImageView
        private val pNameCN: TextView
        private val pNameEN: TextView
        private val pPrice: TextView
        private val pVipPrice: TextView
        private val pVipPriceLabel: TextView
        private val pPriceLabel: TextView
        private val pDiscountImageView: ImageView
        private val pAliWechatImageView: ImageView
        private val pAliWechatTitleImg: ImageView
        private val pLowStock: TextView
        private val pAliWechatText: TextView
        private val pVipPriceBgImage: RoundedImageView

        /**
         * Each view is looked up once, when the holder is created, and reused for every item bound
         * later.
         */
        init {
            pVipPriceBgImage = mItemView.findViewById(R.id.vip_bg_image)
            pImage = mItemView.findViewById(R.id.rec_product_image)
            pNameCN = mItemView.findViewById(R.id.rec_product_name_cn)
            pNameEN = mItemView.findViewById(R.id.rec_product_name_en)
            pPrice = mItemView.findViewById(R.id.product_normal_price)
            pVipPrice = mItemView.findViewById(R.id.product_vip_price)
            pPriceLabel = mItemView.findViewById(R.id.product_normal_price_label)
            pVipPriceLabel = mItemView.findViewById(R.id.product_vip_price_label)
            pDiscountImageView = mItemView.findViewById(R.id.rec_product_discount_image)
            pAliWechatImageView = mItemView.findViewById(R.id.rec_product_ali_wechat_image)
            pAliWechatTitleImg = mItemView.findViewById(R.id.ali_wechat_img)
            pAliWechatText = mItemView.findViewById(R.id.ali_wechat_text)
            pLowStock = mItemView.findViewById(R.id.rec_product_low_stock)
        }

        fun bind(product: ProductModel) {
            // The view named for English shows the product name, and the Chinese one shows the
            // cleaned short description.
            pNameEN.text = product.name
            pNameCN.text = stringFilterHTMLMark(product.short_description)

            // promoManager fills the promo badge, the product and discount images, the low-stock
            // text, and the normal and VIP price rows from the product.
            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            promoManager.setImage(product, pImage, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }
    }
}

/*
 * Binds one ProductModel into a home_slides_product_cell row for a multitype RecyclerView list.
 * onCreateViewHolder inflates the row, and ViewHolder looks up its child views once.
 * onBindViewHolder fills those views through ViewHolder.bind and then sets two click handlers. A
 * tap on the whole row navigates to the product detail destination, and a tap on the add-to-cart
 * icon passes the item to cartManager. The image, badge and price views are handed to promoManager
 * to fill.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.fragement.ProductsDetailFragmentDirections
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

import me.drakeet.multitype.ItemViewBinder

class RecProductItemAdapter : ItemViewBinder<ProductModel,
        RecProductItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {

        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still gives the row its layout params.
        val view = inflater.inflate(R.layout.home_slides_product_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProductModel) {
        holder.bind(item)

        // Listeners are set again on every bind, replacing the old ones, so a recycled holder
        // always acts on the item it currently shows.
        holder.itemView.setOnClickListener { view ->
            val sDetailInfo = stringFilterHTMLMark(item.short_description)
            val action =
                ProductsDetailFragmentDirections.actionProductsDetailPageToProductsDetailPage(
                    item.id,
                    sDetailInfo
                )
            // findNavController throws if the row is not inside a NavHost, and navigate throws if
            // the current destination does not offer this action.
            view.findNavController().navigate(action)
        }

        // The icon is a child of itemView, so its own click listener takes the tap and the row's
        // navigation does not run.
        holder.itemView.findViewById<ImageView>(R.id.rec_product_addtocart_img).setOnClickListener {
            cartManager.addToCart(item)
        }
    }

    /**
     * Child views are found once when the holder is created and then reused for every item bound
     * to it.
     */
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val pVipPriceBgImage: RoundedImageView = mItemView.findViewById(R.id.vip_bg_image)
        val pImage: ImageView = mItemView.findViewById(R.id.rec_product_image)
        val pDiscountImageView: ImageView = mItemView.findViewById(R.id.rec_product_discount_image)
        val pAliWechatImageView: ImageView =
            mItemView.findViewById(R.id.rec_product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = mItemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = mItemView.findViewById(R.id.ali_wechat_text)
        val pLowStock: TextView = mItemView.findViewById(R.id.rec_product_low_stock)
        val pNameCN: TextView = mItemView.findViewById(R.id.rec_product_name_cn)
        val pNameEN: TextView = mItemView.findViewById(R.id.rec_product_name_en)
        var pPrice: TextView = mItemView.findViewById(R.id.product_normal_price)
        var pVipPrice: TextView = mItemView.findViewById(R.id.product_vip_price)
        var pPriceLabel: TextView = mItemView.findViewById(R.id.product_normal_price_label)
        var pVipPriceLabel: TextView = mItemView.findViewById(R.id.product_vip_price_label)

        fun bind(product: ProductModel) {

            pNameEN.text = product.name
            pNameCN.text = stringFilterHTMLMark(product.short_description)
            // Row text is set first, then promoManager fills the badge, image and price views from
            // the same product.
            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            promoManager.setImage(
                product,
                pImage,
                pDiscountImageView,
                pAliWechatImageView,
                pLowStock
            )
            promoManager.setPromo(
                product,
                pPriceLabel,
                pPrice,
                pVipPriceLabel,
                pVipPrice,
                pVipPriceBgImage
            )
        }
    }

}

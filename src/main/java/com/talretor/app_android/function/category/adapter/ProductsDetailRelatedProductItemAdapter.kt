/*
 * Draws one related product as a card in the sideways row and handles taps on it. bind fills the
 * name, description, images and prices through promoManager. A tap on the card opens another
 * product detail page for that item through the Navigation component, and a tap on the cart image
 * passes the item to cartManager.addToCart. The listeners are set again on every bind, so a
 * recycled card always acts on the product it now shows.
 */
package com.talretor.app_android.function.category.adapter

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

class ProductsDetailRelatedProductItemAdapter: ItemViewBinder<ProductModel, ProductsDetailRelatedProductItemAdapter.ViewHolder>() {
    
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view: View = inflater.inflate(R.layout.home_rec_product_cell, parent, false)
        return ViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, item: ProductModel) {
        holder.bind(item)
    
        holder.itemView.setOnClickListener {
            // The description sent to the next page is short_description with HTML marks filtered
            // out by stringFilterHTMLMark, which is the same text bind puts in pNameCN.
            val description = stringFilterHTMLMark(
                item.short_description
            )
            // Opens a new detail page for item.id. findNavController throws IllegalStateException
            // if no ancestor view has a NavController.
            it.findNavController().navigate(
                ProductsDetailFragmentDirections.actionProductsDetailPageToProductsDetailPage(item.id, description)
            )
        }
        
        // The cart image is looked up on each bind instead of being held in the ViewHolder, and
        // the new listener replaces the one from the product this card showed before.
        holder.itemView.findViewById<ImageView>(R.id.rec_product_addtocart_img).setOnClickListener {
    
            cartManager.addToCart(item)
            
        }
        
    }
    
    
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val pVipPriceBgImage: RoundedImageView = mItemView.findViewById(R.id.vip_bg_image)

        val pImage: ImageView = mItemView.findViewById(R.id.rec_product_image)
        val pDiscountImageView: ImageView = mItemView.findViewById(R.id.rec_product_discount_image)
        val pAliWechatImageView: ImageView = mItemView.findViewById(R.id.rec_product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = mItemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = mItemView.findViewById(R.id.ali_wechat_text)
        val pLowStock: TextView = mItemView.findViewById(R.id.rec_product_low_stock)

        val pNameCN: TextView = mItemView.findViewById(R.id.rec_product_name_cn)
        val pNameEN: TextView = mItemView.findViewById(R.id.rec_product_name_en)


        var pPrice: TextView = mItemView.findViewById(R.id.product_normal_price)
        var pVipPrice: TextView = mItemView.findViewById(R.id.product_vip_price)
        var pPriceLabel: TextView = mItemView.findViewById(R.id.product_normal_price_label)
        var pVipPriceLabel: TextView = mItemView.findViewById(R.id.product_vip_price_label)

        /**
         * name goes to the English name view and the filtered short_description to the Chinese
         * one. promoManager then sets the Ali/WeChat title, the images and badges, and last the
         * normal and VIP price labels, the prices and the VIP background.
         */
        fun bind(product: ProductModel) {
            pNameEN.text = product.name
           pNameCN.text = stringFilterHTMLMark(product.short_description)
            
            
            promoManager.setAliWechatImageWithoutbutton(
                product,
                pAliWechatTitleImg,
                pAliWechatText
            )
            promoManager.setImage(
                product,
                pImage,
                pDiscountImageView,
                pAliWechatImageView,
                pLowStock
            )
            promoManager.setPromo( product,pPriceLabel,pPrice,pVipPriceLabel,pVipPrice,pVipPriceBgImage )
        }
        
    
    }
    
}

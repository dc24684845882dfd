/*
 * Shows one product in a slide cell and wires the cell's three tap targets. The holder finds its
 * views once; bind writes the two name texts and hands the image, badge, stock and price views to
 * promoManager. On every bind, onBindViewHolder sets new click listeners so each one captures the
 * current item. A tap on the cell opens product detail, the cart image adds the item through
 * cartManager, and the remit block navigates by the item's remit target type.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.fragment.HomeFragmentDirections
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

import me.drakeet.multitype.ItemViewBinder

class HomeSlidesProductItemAdapter:
    ItemViewBinder<ProductModel, HomeSlidesProductItemAdapter.ViewHolder>(){
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {

        val view: View = inflater.inflate(R.layout.home_slides_product_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ProductModel) {
        holder.bind(item)
        // Set again on each bind because holders are recycled; without this a reused cell would
        // still open the product it showed before.
        holder.itemView.setOnClickListener {
            // The detail screen gets the same HTML-filtered short description that bind shows in
            // pNameCN.
            val filterString = stringFilterHTMLMark(item.short_description)
            val action = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(item.id,filterString)
            it.findNavController().navigate(action)
        }

        // This image is looked up on every bind rather than kept as a holder field; each tap adds
        // the item captured at the latest bind.
        holder.itemView.findViewById<ImageView>(R.id.rec_product_addtocart_img).setOnClickListener {
            cartManager.addToCart(item)
        }

        // Remit block: navigate according to the remit rule's target type
        holder.itemView.findViewById<ConstraintLayout>(R.id.ali_wechat_block).setOnClickListener {
            // The target type must match one of three exact lowercase strings; any other value
            // makes a tap on the block do nothing.
            if(item.remit.remit_rule_target_type == "product") {
                // This product branch passes the literal "Product" as the second argument, where a
                // cell tap passes the filtered description.
                val action = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(item.remit.remit_rule_target_id,"Product")
                it.findNavController().navigate(action)
            } else if(item.remit.remit_rule_target_type == "tag") {
                // The list screen takes a tag id and then a brand id, with 0 in the unused slot;
                // tag id 12 gives (12, 0) and brand id 7 gives (0, 7).
                val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(item.remit.remit_rule_target_id,0)
                it.findNavController().navigate(action)
            } else if(item.remit.remit_rule_target_type == "brand") {
                val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(0,item.remit.remit_rule_target_id)
                it.findNavController().navigate(action)
            }


        }
    }


    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        /**
         * Every view is found once when the holder is built and reused on each later bind.
         */
        private val pVipPriceBgImage : RoundedImageView = mItemView.findViewById(R.id.vip_bg_image)
        val pImage : ImageView = mItemView.findViewById(R.id.rec_product_image)
        val pDiscountImageView : ImageView = mItemView.findViewById(R.id.rec_product_discount_image)
        val pAliWechatImageView : ImageView = mItemView.findViewById(R.id.rec_product_ali_wechat_image)
        private val pAliWechatTitleImg : ImageView = mItemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText : TextView = mItemView.findViewById(R.id.ali_wechat_text)
        val pLowStock : TextView = mItemView.findViewById(R.id.rec_product_low_stock)


        var pPrice : TextView = mItemView.findViewById(R.id.product_normal_price)
        var pVipPrice : TextView = mItemView.findViewById(R.id.product_vip_price)
        var pPriceLabel : TextView = mItemView.findViewById(R.id.product_normal_price_label)
        var pVipPriceLabel : TextView = mItemView.findViewById(R.id.product_vip_price_label)

        private val pNameCN : TextView = mItemView.findViewById(R.id.rec_product_name_cn)
        private val pNameEN : TextView = mItemView.findViewById(R.id.rec_product_name_en)


        fun bind(product: ProductModel) {
            pNameEN.text = product.name
            pNameCN.text = stringFilterHTMLMark(product.short_description)
            // What these three promoManager calls draw is set by promoManager; each gets the
            // product and the views it fills.
            promoManager.setAliWechatImageWithoutbutton(product,pAliWechatTitleImg,pAliWechatText)
            promoManager.setImage(product,pImage,pDiscountImageView,pAliWechatImageView, pLowStock)
            promoManager.setPromo(product,pPriceLabel,pPrice,pVipPriceLabel,pVipPrice,pVipPriceBgImage)


        }
    }
}

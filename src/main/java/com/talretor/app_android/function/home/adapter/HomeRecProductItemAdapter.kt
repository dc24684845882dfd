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

/* Define the Home Rec Product Item Adapter */
class HomeRecProductItemAdapter : ItemViewBinder<ProductModel, HomeRecProductItemAdapter.ViewHolder>() {

   /* Function to create view holder */
   override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
       val view = inflater.inflate(R.layout.home_rec_product_cell, parent, false)
       return ViewHolder(view)
   }

   override fun onBindViewHolder(holder: ViewHolder, item: ProductModel) {
        // Listeners are set again on every bind because holders are recycled, so each click acts
        // on the item currently shown.
        holder.bind(item)

        /* Go to product details when this item is clicked */
        holder.itemView.setOnClickListener { view: View ->
            val name = stringFilterHTMLMark(item.short_description)
            // The detail title is the short description with HTML marks stripped, the same text
            // shown as the Chinese name.
            val directions = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(item.id, name)
            view.findNavController().navigate(directions)
        }

       /* This code block is used to add product to cart when the shopping cart icon is clicked */
       holder.itemView.findViewById<ImageView>(R.id.rec_product_addtocart_img).setOnClickListener {
           // This icon has its own listener, so a tap on it adds to the cart and does not open the
           // product details.
           cartManager.addToCart(item)
       } /* End of the code block */

       /* This code block is used to navigate to product details or the product list of a tag or brand
       * when the ali wechat block is clicked */
       holder.itemView.findViewById<ConstraintLayout>(R.id.ali_wechat_block).setOnClickListener { view ->
           if(item.remit.remit_rule_target_type == "product") {
               // For a "product" target, the remit target id is used as the product id and the
               // title is the fixed text "Product".
               val directions = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(
                   item.remit.remit_rule_target_id, "Product"
               )
               view.findNavController().navigate(directions)
           } else if(item.remit.remit_rule_target_type == "tag") {
               // For a "tag" target, the id goes in the first argument and the second is 0. For
               // any other target type the click does nothing.
               val directions = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(
                   item.remit.remit_rule_target_id, 0
               )
               view.findNavController().navigate(directions)
           } else if(item.remit.remit_rule_target_type == "brand") {
               // For a "brand" target, the order is reversed: the first argument is 0 and the id
               // goes in the second.
               val directions = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(
                   0, item.remit.remit_rule_target_id
               )
               view.findNavController().navigate(directions)
           }
       } /* End of the code block */
   }

    /* Inner class to View Holder */
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        /**
         * All views are found once per holder. The promoManager calls in bind then set the images,
         * labels and prices from the product.
         */
        private val pVipPriceBgImage: RoundedImageView = mItemView.findViewById(R.id.vip_bg_image) /* Product vip price background image */
        private val pImage: ImageView = mItemView.findViewById(R.id.rec_product_image) /* Product image */
        private val pDiscountImageView: ImageView = mItemView.findViewById(R.id.rec_product_discount_image) /* Product discount image */
        private val pAliWechatImageView: ImageView = mItemView.findViewById(R.id.rec_product_ali_wechat_image) /* Product ali wechat image */
        private val pAliWechatTitleImg: ImageView = mItemView.findViewById(R.id.ali_wechat_img) /* Ali wechat icon image */
        private val pAliWechatText: TextView = mItemView.findViewById(R.id.ali_wechat_text) /* Ali wechat text */
        private val pLowStock: TextView = mItemView.findViewById(R.id.rec_product_low_stock) /* Product low stock label */
        private val pNameCN: TextView = mItemView.findViewById(R.id.rec_product_name_cn) /* Product CN name */
        private val pNameEN: TextView = mItemView.findViewById(R.id.rec_product_name_en) /* Product EN name */
        private var pPrice: TextView = mItemView.findViewById(R.id.product_normal_price) /* Product normal price */
        private var pVipPrice: TextView = mItemView.findViewById(R.id.product_vip_price) /* Product vip price */
        private var pPriceLabel: TextView = mItemView.findViewById(R.id.product_normal_price_label) /* Product normal price label */
        private var pVipPriceLabel: TextView = mItemView.findViewById(R.id.product_vip_price_label) /* Product vip price label */

        /* Function used to bind the item view holder */
        fun bind(product: ProductModel){
            /* Bind the product English name title */
            pNameEN.text = product.name
            /* Bind the product Chinese name title */
            pNameCN.text = stringFilterHTMLMark(product.short_description)
            /* Bind the product ali wechat title image */
            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            /* Bind the product related images */
            promoManager.setImage(product, pImage, pDiscountImageView, pAliWechatImageView, pLowStock)
            /* Bind the product promo */
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }
    }
}

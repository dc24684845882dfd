/*
 * Lists products for a remit rule, with one product_list_cell row per entry. Each
 * ProductViewHolder inflates its own row and looks up its views once. bind sets the title and
 * cleaned description and hands the images and prices to promoManager. onBindViewHolder adds taps
 * that open product detail or add the product to the cart. update swaps in a new list and redraws
 * every row.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.fragement.HomeProductsListFragmentDirections
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

/**
 * Kept as a var so that update can replace the whole list; getItemCount and onBindViewHolder
 * always read the current one.
 */
class CartRemitProductListAdapter(private var list: List<ProductModel>) :
    RecyclerView.Adapter<CartRemitProductListAdapter.ProductViewHolder>() {

    /**
     * Inflates its row from the layout itself, so onCreateViewHolder only has to supply the
     * inflater and parent.
     */
    class ProductViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.product_list_cell, parent, false)) {

        /**
         * These lookups run once at construction and serve every later bind of this holder.
         */
        private val pImageView: ImageView = itemView.findViewById(R.id.product_image)
        private val pTitleView: TextView = itemView.findViewById(R.id.product_title)
        private val pDescriptionView: TextView = itemView.findViewById(R.id.product_description)
        private val pDiscountImageView: ImageView = itemView.findViewById(R.id.product_discount_image)
        private val pAliWechatImageView: ImageView = itemView.findViewById(R.id.product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = itemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = itemView.findViewById(R.id.ali_wechat_text)
        private val pLowStock: TextView = itemView.findViewById(R.id.product_low_stock)
        private val pPrice: TextView = itemView.findViewById(R.id.product_normal_price)
        private val pVipPrice: TextView = itemView.findViewById(R.id.product_vip_price)
        private val pPriceLabel: TextView = itemView.findViewById(R.id.product_normal_price_label)
        private val pVipPriceLabel: TextView = itemView.findViewById(R.id.product_vip_price_label)
        private val pVipPriceBgImage: RoundedImageView = itemView.findViewById(R.id.vip_bg_image)

        fun bind(product: ProductModel) {
            pTitleView.text = product.name
            // The description row shows the short description with HTML marks removed, which is
            // the same text the detail screen receives.
            pDescriptionView.text = stringFilterHTMLMark(product.short_description)

            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            promoManager.setImage(product, pImageView, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartRemitProductListAdapter.ProductViewHolder {
        return ProductViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: CartRemitProductListAdapter.ProductViewHolder, position: Int) {
        // RecyclerView only asks for positions from 0 up to getItemCount minus 1, so this index
        // stays within the current list.
        val product = list[position]
        holder.bind(product)

        holder.itemView.setOnClickListener {
            val description = stringFilterHTMLMark(product.short_description)
            // Navigation resolves this action from the current destination; if that destination
            // does not have the action, navigate throws an IllegalArgumentException.
            val action = HomeProductsListFragmentDirections.actionHomeProductsListFragmentToProductsDetailFragment4(
                product.id,
                description
            )
            it.findNavController().navigate(action)
        }
        holder.itemView.findViewById<Button>(R.id.add_to_cart_button).setOnClickListener {
            // Adds to the cart directly, and the host gets no callback.
            cartManager.addToCart(product)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * An empty list gives zero rows, and notifyDataSetChanged rebinds every visible row without
     * item animations.
     */
    fun update(productData: List<ProductModel>) {
        list = productData
        notifyDataSetChanged()
    }
}

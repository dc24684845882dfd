/*
 * Drives a RecyclerView of products from a list of ProductModel. onCreateViewHolder inflates
 * product_list_cell into a ProductViewHolder. onBindViewHolder fills that holder from
 * list[position] and attaches two click handlers: tapping the row navigates to the product detail
 * screen, and the add-to-cart button passes the model to cartManager. update replaces the backing
 * list and redraws every row. Text, images and prices are delegated to promoManager.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.NavDirections
import androidx.navigation.findNavController

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.fragement.ProductsListFragmentDirections
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

class ProductListAdapter(private var list: List<ProductModel>) : RecyclerView.Adapter<ProductListAdapter.ProductViewHolder>() {


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ProductListAdapter.ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return ProductViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(
        holder: ProductListAdapter.ProductViewHolder,
        position: Int
    ) {
        // RecyclerView only asks for positions below getItemCount, so this index stays within 0
        // until list.size - 1.
        val model: ProductModel = list[position]

        holder.bind(model)
        // The listener is set again on every bind, replacing the one a recycled holder carried for
        // its previous product, so a tap always uses the model captured here; the description is
        // filtered when the tap happens, not when the row is bound.
        holder.itemView.setOnClickListener { view: View ->
            val description: String = stringFilterHTMLMark(model.short_description)
            // The detail screen receives the product id and the filtered short description as
            // navigation arguments, so the generated directions class must keep this argument
            // order.
            val action: NavDirections = ProductsListFragmentDirections.actionProductsListFragmentToProductsDetailFragment(model.id, description)
            view.findNavController().navigate(action)
        }

        // The holder does not cache the button, so it is looked up on every bind; because no !! is
        // used, a missing id throws here on the call rather than when the holder is created.
        holder.itemView.findViewById<Button>(R.id.add_to_cart_button).setOnClickListener {
            cartManager.addToCart(model)
        }
    }

    /**
     * The adapter keeps the list it is given and does not copy it. notifyDataSetChanged rebinds
     * all visible rows without item animations, so going from ten products to three simply redraws
     * three rows.
     */
    fun update(productData: List<ProductModel>) {
        list = productData
        notifyDataSetChanged()
    }

    /**
     * An empty list gives zero rows, and onBindViewHolder is then never called.
     */
    override fun getItemCount() = list.size

    /**
     * As a nested class rather than an inner one, the holder keeps no reference to the adapter,
     * and it inflates its own layout from the inflater and parent it is given.
     */
    class ProductViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.product_list_cell, parent, false)) {

        /**
         * All view lookups run once per holder and use !!, so a layout missing any of these ids
         * fails when the holder is constructed.
         */
        private val pVipPriceBgImage =
            itemView.findViewById<RoundedImageView>(R.id.vip_bg_image)!!
        private var pImageView = itemView.findViewById<ImageView>(R.id.product_image)!!
        private var pTitleView = itemView.findViewById<TextView>(R.id.product_title)!!
        private var pDiscountImageView =
            itemView.findViewById<ImageView>(R.id.product_discount_image)!!
        private var pAliWechatImageView =
            itemView.findViewById<ImageView>(R.id.product_ali_wechat_image)!!
        private var pAliWechatTitleImg =
            itemView.findViewById<ImageView>(R.id.ali_wechat_img)!!
        private var pAliWechatText =
            itemView.findViewById<TextView>(R.id.ali_wechat_text)!!
        private var pAliWechatRedirect =
            itemView.findViewById<TextView>(R.id.ali_wechat_redirect)!!
        private var pLowStock = itemView.findViewById<TextView>(R.id.product_low_stock)!!
        private var pDescriptionView = itemView.findViewById<TextView>(R.id.product_description)!!
        private var pPrice = itemView.findViewById<TextView>(R.id.product_normal_price)!!
        private var pVipPrice = itemView.findViewById<TextView>(R.id.product_vip_price)!!
        private var pPriceLabel = itemView.findViewById<TextView>(R.id.product_normal_price_label)!!
        private var pVipPriceLabel = itemView.findViewById<TextView>(R.id.product_vip_price_label)!!

        /**
         * Each bind overwrites every field the holder shows, so a recycled row keeps nothing from
         * the product it displayed before.
         */
        fun bind(product: ProductModel) {
            pTitleView.text = product.name
            pDescriptionView.text = stringFilterHTMLMark(product.short_description)
            promoManager.setAliWechatImage(product, pAliWechatTitleImg, pAliWechatText, pAliWechatRedirect)
            promoManager.setImage(product, pImageView, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }
    }
}

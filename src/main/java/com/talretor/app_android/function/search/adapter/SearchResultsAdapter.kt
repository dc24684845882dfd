/*
 * Shows a list of products as rows built from product_list_cell. Each row sets the product name
 * and the HTML-filtered short description itself, and passes its ali-wechat, image, stock and
 * price views to promoManager to fill. A tap on the row opens product detail with the product id
 * and the filtered description. A tap on the row's add button passes the product to cartManager.
 * update replaces the whole list and redraws every row.
 */
package com.talretor.app_android.function.search.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.search.fragment.SearchResultsFragmentDirections
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView

/**
 * list is read by position in onBindViewHolder and by getItemCount, and update replaces it
 * wholesale, so the two always see the same list.
 */
class SearchResultsAdapter(private var list: List<ProductModel>) :
    RecyclerView.Adapter<SearchResultsAdapter.SearchResultsViewHolder>() {

    /**
     * Every child view is looked up once, when the row is inflated, so bind only sets content.
     * Each property has a non-null type, so a layout missing one of these ids makes construction
     * throw.
     */
    class SearchResultsViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.product_list_cell, parent, false)) {

        private var pVipPriceBgImage: RoundedImageView = itemView.findViewById(R.id.vip_bg_image)
        private var pImageView: ImageView = itemView.findViewById(R.id.product_image)
        private var pTitleView: TextView = itemView.findViewById(R.id.product_title)
        private var pDiscountImageView: ImageView = itemView.findViewById(R.id.product_discount_image)
        private var pAliWechatImageView: ImageView = itemView.findViewById(R.id.product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = itemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = itemView.findViewById(R.id.ali_wechat_text)
        private val pAliWechatRedirect: TextView = itemView.findViewById(R.id.ali_wechat_redirect)
        private var pLowStock: TextView = itemView.findViewById(R.id.product_low_stock)
        private var pDescriptionView: TextView = itemView.findViewById(R.id.product_description)
        private var pPrice: TextView = itemView.findViewById(R.id.product_normal_price)
        private var pVipPrice: TextView = itemView.findViewById(R.id.product_vip_price)
        private var pPriceLabel: TextView = itemView.findViewById(R.id.product_normal_price_label)
        private var pVipPriceLabel: TextView = itemView.findViewById(R.id.product_vip_price_label)

        /**
         * The three promoManager calls each get only the views they fill. Any visibility or text
         * those calls leave unset keeps whatever the recycled row showed before.
         */
        fun bind(product: ProductModel) {

            pTitleView.text = product.name
            pDescriptionView.text = stringFilterHTMLMark(product.short_description)
            promoManager.setAliWechatImage(product, pAliWechatTitleImg, pAliWechatText, pAliWechatRedirect)
            promoManager.setImage(product, pImageView, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SearchResultsViewHolder(inflater, parent)
    }

    /**
     * Both click listeners are set again on each bind. This replaces the ones a recycled row held
     * for its previous product, so a click always acts on the model now bound.
     */
    override fun onBindViewHolder(holder: SearchResultsViewHolder, position: Int) {
        val model: ProductModel = list[position]
        holder.bind(model)
        holder.itemView.setOnClickListener() {
            val productID = model.id
            // The description is filtered again from the model rather than read back from the row,
            // so detail receives the same text the row shows.
            val description = stringFilterHTMLMark(model.short_description)
            val action =
                SearchResultsFragmentDirections.actionSearchResultsFragment2ToProductsDetailFragment4(productID,description)
            it.findNavController().navigate(action)
        }

        // The add button is looked up on every bind, unlike the views cached in the holder.
        val addButton: Button = holder.itemView.findViewById(R.id.add_to_cart_button)
        addButton.setOnClickListener {
            cartManager.addToCart(model)
        }
    }

    /**
     * notifyDataSetChanged rebinds every visible row without diffing, so even a one-item change
     * redraws everything.
     */
    public fun update(productData: List<ProductModel>) {
        this.list = productData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size
}

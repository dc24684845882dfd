/*
 * RecyclerView adapter for product rows. ProductViewHolder looks up its views once when it is
 * created. bind fills in the title and description, then passes the image, promo and price views
 * to promoManager. onBindViewHolder binds the product at the given position and attaches two
 * actions: a row tap opens the detail page with the product id and filtered description, and the
 * cart button adds the product to the cart. update swaps in a new list and redraws every row.
 */
package com.talretor.app_android.function.category.adapter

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

class HomeProductListAdapter(private var list: List<ProductModel>) : RecyclerView.Adapter<HomeProductListAdapter.ProductViewHolder>(){

    /**
     * The holder inflates product_list_cell itself. attachToRoot is false because RecyclerView
     * attaches the row.
     */
    class ProductViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.product_list_cell, parent, false)) {
        // cat list row, left side
        private val pImageView: ImageView = itemView.findViewById(R.id.product_image)
        private val pDescriptionView: TextView = itemView.findViewById(R.id.product_description)
        // description right side
        private val pTitleView: TextView = itemView.findViewById(R.id.product_title)
        private val pPrice: TextView = itemView.findViewById(R.id.product_normal_price)
        private val pVipPrice: TextView = itemView.findViewById(R.id.product_vip_price)
        private val pPriceLabel: TextView = itemView.findViewById(R.id.product_normal_price_label)
        private val pVipPriceLabel: TextView = itemView.findViewById(R.id.product_vip_price_label)

        // background image
        private val pVipPriceBgImage: RoundedImageView = itemView.findViewById(R.id.vip_bg_image)
        // promo images
        private val pDiscountImageView: ImageView = itemView.findViewById(R.id.product_discount_image)
        private val pAliWechatImageView: ImageView = itemView.findViewById(R.id.product_ali_wechat_image)
        // ali / wechat title text
        private val pAliWechatTitleImg: ImageView = itemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = itemView.findViewById(R.id.ali_wechat_text)
        private val pAliWechatRedirect: TextView = itemView.findViewById(R.id.ali_wechat_redirect)
        // low stock quantity
        private val pLowStock: TextView = itemView.findViewById(R.id.product_low_stock)


        fun bind(product: ProductModel) {
            // print fields
            pTitleView.text = product.name
            // short_description goes through stringFilterHTMLMark here and again in the click
            // handler, so the row and the detail page receive the same text.
            pDescriptionView.text = stringFilterHTMLMark(product.short_description)

            // images
            promoManager.setAliWechatImage(
                product,
                pAliWechatTitleImg,
                pAliWechatText,
                pAliWechatRedirect
            )
            // bind decides nothing about visibility or content here. It passes the product and the
            // views, and promoManager fills them in.
            promoManager.setImage(
                product,
                pImageView,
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

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ProductViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val product = list[position]
        holder.bind(product)
        // Listeners are set again on every bind because holders are recycled. Each closure
        // captures the product for the current position, so a reused row never acts on the product
        // it showed before.
        holder.itemView.setOnClickListener {

            // open the product detail page
            val description = stringFilterHTMLMark(product.short_description)

            // The detail destination receives only the id and the filtered description, not the
            // whole ProductModel.
            val action = HomeProductsListFragmentDirections.actionHomeProductsListFragmentToProductsDetailFragment4(product.id, description)
            it.findNavController().navigate(action)


        }
        // cart button
        holder.itemView.findViewById<Button>(R.id.add_to_cart_button).setOnClickListener{

            cartManager.addToCart(product)
        }
    }

    /**
     * Stores the given list as the new source and calls notifyDataSetChanged, which rebinds every
     * visible row without diffing.
     */
    fun update(productData: List<ProductModel>){
        this.list = productData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = list.size

}

/*
 * Lists the products of a remit rule in product_list_cell rows, using a plain RecyclerView adapter
 * over a list it holds. Each holder inflates its own row and caches its views. onBindViewHolder
 * reads the model at the given position, fills the row through bind, and then wires a tap on the
 * row to the product detail screen and the add-to-cart button to cartManager. update replaces the
 * list and redraws every row. Navigation uses HomeProductsListFragment's generated directions, so
 * the list must be hosted where that action is reachable.
 */
package com.talretor.app_android.function.account.adapter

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
 * The list is a var so that update can swap in a new one. The adapter keeps whatever reference it
 * is given.
 */
class AccountRemitProductListAdapter(private var list : List<ProductModel>): RecyclerView.Adapter<AccountRemitProductListAdapter.ProductViewHolder>() {

    /**
     * The layout is inflated inside the superclass constructor argument with attachToRoot false,
     * because RecyclerView attaches the row itself. The parent is passed only so the row gets
     * proper layout params.
     */
    class ProductViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder(inflater.inflate(R.layout.product_list_cell, parent, false)) {

        private val pVipPriceBgImage: RoundedImageView = itemView.findViewById(R.id.vip_bg_image)
        private val pImageView: ImageView = itemView.findViewById(R.id.product_image)
        private val pTitleView: TextView = itemView.findViewById(R.id.product_title)
        private val pDiscountImageView: ImageView = itemView.findViewById(R.id.product_discount_image)
        private val pAliWechatImageView: ImageView = itemView.findViewById(R.id.product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = itemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = itemView.findViewById(R.id.ali_wechat_text)
        private val pLowStock: TextView = itemView.findViewById(R.id.product_low_stock)
        private val pDescriptionView: TextView = itemView.findViewById(R.id.product_description)
        private val pPrice: TextView = itemView.findViewById(R.id.product_normal_price)
        private val pVipPrice: TextView = itemView.findViewById(R.id.product_vip_price)
        private val pPriceLabel: TextView = itemView.findViewById(R.id.product_normal_price_label)
        private val pVipPriceLabel: TextView = itemView.findViewById(R.id.product_vip_price_label)

        fun bind(product : ProductModel){
            this.pTitleView.text = product.name
            this.pDescriptionView.text = stringFilterHTMLMark(product.short_description)
            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            promoManager.setImage(product, pImageView, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ProductViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // The position is always below list.size, because getItemCount reads the same list.
        // Replacing the list without calling notifyDataSetChanged could break this.
        val model = list[position]
        holder.bind(model)

        // The description is stripped of HTML marks at tap time, so the detail screen receives the
        // same text shown in the row.
        holder.itemView.setOnClickListener{v ->
            val shortDescription = stringFilterHTMLMark(model.short_description)
            val action = HomeProductsListFragmentDirections.actionHomeProductsListFragmentToProductsDetailFragment4(model.id, shortDescription)
            v.findNavController().navigate(action)
        }

        // The button is looked up on every bind instead of being cached in the holder. Setting the
        // listener each time replaces the one left from the row's previous item.
        holder.itemView.findViewById<Button>(R.id.add_to_cart_button).setOnClickListener{
            cartManager.addToCart(model)
        }

    }

    /**
     * notifyDataSetChanged rebinds every visible row and gives no per-item animation. For example,
     * replacing a list of 3 with a list of 5 makes getItemCount return 5 on the next layout pass.
     */
    fun update(productData: List<ProductModel>) {
        list = productData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

}

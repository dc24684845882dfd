/*
 * Shows recommended products as cells in a multitype list on the account screen, and turns taps on
 * each cell into navigation or cart actions. onCreateViewHolder inflates one home_rec_product_cell
 * per holder. The ViewHolder caches that cell's child views once, and onBindViewHolder fills them
 * through bind before attaching the click handlers. Name and description come straight from the
 * model, while the product image, badges, low-stock text and price labels are all set by
 * promoManager. Every navigation starts from the account fragment's generated directions, so these
 * cells must be shown inside that fragment's navigation graph.
 */
package com.talretor.app_android.function.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.account.fragment.AccountFragmentDirections
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView
import me.drakeet.multitype.ItemViewBinder

class AccountRecProductItemAdapter : ItemViewBinder<ProductModel, AccountRecProductItemAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ProductModel) {
        holder.bind(item)

        // Listeners are set again on every bind, which replaces the previous one, so a recycled
        // holder never keeps a closure over the item it showed before.
        holder.itemView.setOnClickListener{ v ->
            val shortDescription = stringFilterHTMLMark(item.short_description)
            v.findNavController().navigate(AccountFragmentDirections.actionAccountFragmentToAccountRecProductsDetailFragment(item.id, shortDescription))
        }

        // The cart icon is looked up on each bind rather than cached in the holder. Because it has
        // its own listener, a tap on it adds the item to the cart and does not open the detail
        // screen.
        holder.itemView.findViewById<ImageView>(R.id.rec_product_addtocart_img).setOnClickListener{
            cartManager.addToCart(item)
        }

        // The destination depends on the remit target type. Exactly "product" opens the detail
        // screen for the target id, with the fixed text "Product" as the description argument. Any
        // other value, including an empty string, opens the remit list with both the id and the
        // type passed on.
        holder.itemView.findViewById<ConstraintLayout>(R.id.ali_wechat_block).setOnClickListener{v ->
            if( item.remit.remit_rule_target_type == "product"){
                // 不是科目屬性
                val action = AccountFragmentDirections.actionAccountFragmentToAccountRecProductsDetailFragment(item.remit.remit_rule_target_id, "Product")
                v.findNavController().navigate(action)
            } else {
                // 科目屬性
                val action = AccountFragmentDirections.actionAccountFragmentToAccountRemitProductsListFragment(item.remit.remit_rule_target_id, item.remit.remit_rule_target_type)
                v.findNavController().navigate(action)
            }
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.home_rec_product_cell, parent, false)
        return ViewHolder(root)
    }

    /**
     * Each findViewById runs once, when the holder is built, so rebinding a scrolled cell skips
     * those lookups. Every id must exist in the inflated layout, or assigning the result to a
     * non-null property fails while the holder is being constructed.
     */
    inner class ViewHolder(val mItemView: View): RecyclerView.ViewHolder(mItemView) {

        private val pRecProductBgImage: RoundedImageView = mItemView.findViewById(R.id.vip_bg_image)
        private val pImageView: ImageView = mItemView.findViewById(R.id.rec_product_image)
        private val pTitleView: TextView = mItemView.findViewById(R.id.rec_product_name_en)
        private val pDiscountImageView: ImageView = mItemView.findViewById(R.id.rec_product_discount_image)
        private val pAliWechatImageView: ImageView = mItemView.findViewById(R.id.rec_product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = mItemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = mItemView.findViewById(R.id.ali_wechat_text)
        private val pLowStock: TextView = mItemView.findViewById(R.id.rec_product_low_stock)
        private val pDescriptionView: TextView = mItemView.findViewById(R.id.rec_product_name_cn)
        private val pPrice: TextView = mItemView.findViewById(R.id.product_normal_price)
        private val pVipPrice: TextView = mItemView.findViewById(R.id.product_vip_price)
        private val pPriceLabel: TextView = mItemView.findViewById(R.id.product_normal_price_label)
        private val pVipPriceLabel: TextView = mItemView.findViewById(R.id.product_vip_price_label)

        /**
         * Only fills views from the model and sets no listeners, so it can be called on any holder
         * without side effects beyond display.
         */
        fun bind(product: ProductModel) {
            this.pTitleView.text = product.name
            this.pDescriptionView.text = stringFilterHTMLMark(product.short_description)
            promoManager.setAliWechatImageWithoutbutton(product, pAliWechatTitleImg, pAliWechatText)
            promoManager.setImage(product, pImageView, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pRecProductBgImage)
        }
    }
}

/*
 * Binds each cart line in a MultiType list. The ProductModel passed in serves only as a key to
 * fetch the cart's own copy from cartManager, and that copy drives the displayed text, the promo
 * visuals and every click handler. The handlers change the cart through cartManager, edit the
 * adapter's items directly when a row leaves the cart, then notify the RecyclerView. An optional
 * CellClickListener receives the row position on each selection, quantity or delete action.
 */
package com.talretor.app_android.function.cart.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.cart.fragment.CartFragmentDirections
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel
import com.rishabhharit.roundedimageview.RoundedImageView
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter

class CartProductListItemAdapter:
    ItemViewBinder<ProductModel, CartProductListItemAdapter.ViewHolder>() {

    /**
     * While this is null every ?. call below is skipped, so cart changes still happen but no host
     * is told.
     */
    private var cellClickListener: CellClickListener? = null

    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val pVipPriceBgImage: RoundedImageView = mItemView.findViewById(R.id.vip_bg_image)
        private val pImage: ImageView = mItemView.findViewById(R.id.cart_list_product_image)
        private val pDiscountImageView: ImageView = mItemView.findViewById(R.id.product_discount_image)
        private val pAliWechatImageView: ImageView = mItemView.findViewById(R.id.product_ali_wechat_image)
        private val pAliWechatTitleImg: ImageView = mItemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = mItemView.findViewById(R.id.ali_wechat_text)
        private val pAliWechatRedirect: TextView = mItemView.findViewById(R.id.ali_wechat_redirect)
        private val pLowStock: TextView = mItemView.findViewById(R.id.product_low_stock)
        private val pQtyInput: TextView = mItemView.findViewById(R.id.cart_list_cart_qty_input)
        private val pPriceLabel: TextView = mItemView.findViewById(R.id.product_price_label)
        private val pPrice: TextView = mItemView.findViewById(R.id.product_price)
        private val pVipPriceLabel: TextView = mItemView.findViewById(R.id.product_vip_price_label)
        private val pVipPrice: TextView = mItemView.findViewById(R.id.product_vip_price)
        private val pTitle: TextView = mItemView.findViewById(R.id.cart_list_product_title)
        private val pQty: TextView = mItemView.findViewById(R.id.qty_value)
        private val pSubtotal: TextView = mItemView.findViewById(R.id.subtotal_value)
        private val pTitleCn: TextView = mItemView.findViewById(R.id.cart_list_product_cn)

        /**
         * Fills the cell from the cart's copy of the product. The subtotal comes from
         * cartManager.getSubTotal, and promoManager fills the Ali/WeChat views, the product,
         * discount and low-stock views, and the price and VIP price views.
         */
        @SuppressLint("SetTextI18n")
        fun bind(product: ProductModel) {

            val productCN = stringFilterHTMLMark(product.short_description)

            pTitle.text = product.name
            pTitleCn.text = productCN
            pQty.text = "${product.cart_qty}"
            pQtyInput.text = "${product.cart_qty}"
            pSubtotal.text = getPriceString(cartManager.getSubTotal(product))

            promoManager.setAliWechatImage(product, pAliWechatTitleImg, pAliWechatText, pAliWechatRedirect)
            promoManager.setImage(product, pImage, pDiscountImageView, pAliWechatImageView, pLowStock)
            promoManager.setPromo(product, pPriceLabel, pPrice, pVipPriceLabel, pVipPrice, pVipPriceBgImage)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView: View = inflater.inflate(R.layout.cart_list_cell, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Every bind replaces all click listeners, so the handlers close over the cartProduct and
     * position from the latest bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, product: ProductModel) {
        // Read once at bind time and captured by every handler below; a row whose index shifts
        // gets a fresh value only when it is rebound.
        val position = getPosition(holder)
        // If the cart no longer has this product nothing is bound, and the holder keeps its
        // previous views and listeners.
        val cartProduct = cartManager.getProduct(product) ?: return
        holder.bind(cartProduct)
        holder.itemView.isSelected = cartProduct.selected
        holder.itemView.setOnClickListener {
            val productCN = stringFilterHTMLMark(cartProduct.short_description)
            val action = CartFragmentDirections.actionCartFragmentToProductsDetailFragment3(cartProduct.id, productCN)
            it.findNavController().navigate(action)
        }
        // Notifies the listener, toggles selection in the cart, then rebinds this row so
        // isSelected reflects the new flag.
        holder.itemView.findViewById<ImageView>(R.id.cart_list_check_icon).setOnClickListener{
            cellClickListener?.onCellClickListener(position)
            cartManager.changeSelectedProduct(cartProduct)
            adapter.notifyItemChanged(position)
        }
        // Passes a delta of 1 and rebinds this row so the quantity and subtotal refresh from the
        // cart.
        holder.itemView.findViewById<ImageView>(R.id.cart_list_plus).setOnClickListener {
            cartManager.modifyProduct(cartProduct, 1)
            adapter.notifyItemChanged(position)
            cellClickListener?.onCellClickListener(position)
        }
        holder.itemView.findViewById<ImageView>(R.id.cart_list_minus).setOnClickListener {
            // Decreasing the last unit removes the product row from the cart
            if (cartProduct.cart_qty == 1) {
                // If this is the only row, the list is replaced with a fresh empty Items instead
                // of removing an index; otherwise the entry at the bound position is removed from
                // the adapter's own list.
                if (adapter.items.size <= 1) {
                    adapter.items = Items()
                } else {
                    adapter.items.removeAt(position)
                }
                adapter.notifyItemRemoved(position)
                // Example: with three rows, removing index 1 calls notifyItemRemoved(1) then
                // notifyItemRangeChanged(1, 2), so the former last row, now at index 1, rebinds
                // and captures position 1.
                adapter.notifyItemRangeChanged(position, adapter.itemCount)
                cartManager.deleteProductFromCart(cartProduct)
                cellClickListener?.onCellClickListener(position)
            } else {
                cartManager.modifyProduct(cartProduct, -1)
                adapter.notifyItemChanged(position)
                cellClickListener?.onCellClickListener(position)
            }
        }
        // Removes the row at any quantity with the same single-row handling, deletes it from the
        // cart, then rebinds every row with notifyDataSetChanged, which refreshes their captured
        // positions.
        holder.itemView.findViewById<ImageView>(R.id.cart_list_trash_icon).setOnClickListener {
            if (adapter.items.size <= 1) {
                adapter.items = Items()
            } else {
                adapter.items.removeAt(position)
            }
            cartManager.deleteProductFromCart(cartProduct)
            adapter.notifyDataSetChanged()
            cellClickListener?.onCellClickListener(position)
        }

        holder.itemView.findViewById<TextView>(R.id.ali_wechat_redirect).setOnClickListener {
            // Only a target type of exactly "product" opens that product's detail screen, passing
            // the literal "Product" as the second argument; any other type opens the remit product
            // list with the target id and type.
            if (cartProduct.remit.remit_rule_target_type == "product") {
                val action = CartFragmentDirections.actionCartFragmentToProductsDetailFragment3(cartProduct.remit.remit_rule_target_id, "Product")
                it.findNavController().navigate(action)
            } else {
                val action = CartFragmentDirections.actionCartFragmentToCartRemitProductsListFragment(cartProduct.remit.remit_rule_target_id, cartProduct.remit.remit_rule_target_type)
                it.findNavController().navigate(action)
            }
        }

    }

    /**
     * The field is read when a handler runs, so setting it after rows are bound still takes effect
     * for them.
     */
    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

}

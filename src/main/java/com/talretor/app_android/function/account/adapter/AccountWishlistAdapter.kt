/*
 * Shows a fixed list of wishlist products in a RecyclerView, one inflated cell per ProductModel.
 * onCreateViewHolder builds a ProductViewHolder, which inflates the cell and looks up its views.
 * onBindViewHolder has the holder fill in image, title, description and prices, then attaches
 * click listeners. Tapping the image shows a dialog and navigates to the product detail screen
 * with the product id and a filtered short description. The add-to-cart button only shows a
 * dialog. The adapter never changes the list, so getItemCount always equals its size.
 */
package com.talretor.app_android.function.account.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.talretor.app_android.R
import com.talretor.app_android.function.category.fragement.ProductsListFragmentDirections
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.macro.stringFilterHTMLMark
import com.talretor.app_android.model.product.ProductModel
import com.squareup.picasso.Picasso

class AccountWishlistAdapter(private val list: List<ProductModel>) : RecyclerView.Adapter<AccountWishlistAdapter.ProductViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountWishlistAdapter.ProductViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ProductViewHolder(inflater,parent)
    }

    /**
     * Listeners are set again on every bind and replace those left on a recycled view, so each
     * click acts on the model for this position rather than an earlier one.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        val model = list[position]
        holder.bind(model)

        holder.itemView.findViewById<ImageView>(R.id.product_image).setOnClickListener {
            MaterialDialog(it.context).show {
                title(R.string.title)
                message(R.string.hello_blank_fragment)
            }

            // HTML marks are stripped before the text becomes a navigation argument, the same
            // filtering bind applies to the text shown in the cell.
            val shortDescription = stringFilterHTMLMark(model.short_description)
            val action = ProductsListFragmentDirections.actionProductsListFragmentToProductsDetailFragment(model.id, shortDescription)
            it.findNavController().navigate(action)
        }

        holder.itemView.findViewById<Button>(R.id.add_to_cart_button).setOnClickListener{
            MaterialDialog(it.context).show {
                title(R.string.title)
                message(R.string.hello_blank_fragment)
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The cell is inflated without attaching it to parent, because RecyclerView attaches it
     * itself. Child views are found once in init so that bind does not search the view tree on
     * every rebind.
     */
    class ProductViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.account_wishlist_list_cell, parent, false)) {
        private var pImageView: ImageView
        private var pTitleView: TextView
        private var pDescriptionView: TextView
        private var pPriceView: TextView
        private var pRegularPriceView: TextView

        init {
            pImageView = itemView.findViewById(R.id.wishlist_product_image)
            pTitleView = itemView.findViewById(R.id.wishlist_product_title)
            pDescriptionView = itemView.findViewById(R.id.wishlist_product_description)
            pPriceView = itemView.findViewById(R.id.wishlist_product_price)
            pRegularPriceView = itemView.findViewById(R.id.wishlist_product_regular_price)
        }

        fun bind(product: ProductModel){
            //set product image
            val images = product.images
            // Only the first image is loaded, with the placeholder shown until it arrives. An
            // empty image list shows the placeholder alone.
            if (images.isNotEmpty()) {
                val image_src = images[0].image_src
                Picasso.get().load(image_src).placeholder(R.drawable.placeholder).into(pImageView)
            } else {
                // Cancelling clears any pending load from an earlier bind of this recycled view,
                // which could otherwise finish later and replace the placeholder with another
                // product's image.
                Picasso.get().cancelRequest(pImageView)
                pImageView.setImageResource(R.drawable.placeholder)
            }
            pTitleView.text = product.name
            val shortDescription = stringFilterHTMLMark(product.short_description)
            pDescriptionView.text = shortDescription
            // Both the current and the regular price go through getPriceString, so their display
            // format is set by that helper alone.
            pPriceView.text = getPriceString(product.price)
            pRegularPriceView.text = getPriceString(product.regular_price)
        }
    }
}

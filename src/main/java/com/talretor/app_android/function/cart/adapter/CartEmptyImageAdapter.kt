/*
 * Renders a CartEmptyImage entry as a single image cell in a multitype list. Each bind loads the
 * fixed cart_empty drawable into the cell's ImageView with Picasso and shows a placeholder until
 * it arrives. None of the item's own fields are read.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CartEmptyImage
import com.squareup.picasso.Picasso
import me.drakeet.multitype.ItemViewBinder

class CartEmptyImageAdapter :
    ItemViewBinder<CartEmptyImage, CartEmptyImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CartEmptyImageAdapter.ViewHolder {
        // This reuses the home slides cell layout. It must contain an ImageView with the id
        // home_slides_image, or the lookup below throws.
        val view = inflater.inflate(R.layout.home_slides_img_cell, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, cartEmptyImage: CartEmptyImage){
        holder.bind(cartEmptyImage)
        holder.itemView.setOnClickListener {

        }
    }

    inner class ViewHolder(val mItemView: View): RecyclerView.ViewHolder(mItemView) {

        /**
         * The lookup runs once when the holder is created, so every later bind of a recycled row
         * reuses this ImageView.
         */
        val pImage: ImageView= mItemView.findViewById(R.id.home_slides_image)

        fun bind(cartEmptyImage: CartEmptyImage) {
            // Picasso.get() returns the shared instance, and loading into the same ImageView again
            // cancels that view's earlier request.
            Picasso.get().load(R.drawable.cart_empty)
                .placeholder(R.drawable.product_detail_placeholder)
                .into(pImage)
        }

    }
}

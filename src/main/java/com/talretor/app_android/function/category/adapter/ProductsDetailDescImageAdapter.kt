/*
 * Shows one image cell in a product detail list. It reuses the home_slides_img_cell layout and its
 * home_slides_image view, and bind loads the product_detail_detail_image_description drawable
 * through Picasso. The placeholder drawable is displayed while the load is in progress.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.bean.ProductDetailDescImage
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class ProductsDetailDescImageAdapter : ItemViewBinder<ProductDetailDescImage, ProductsDetailDescImageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v: View = inflater.inflate(R.layout.home_slides_img_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, productDetailDescImage: ProductDetailDescImage) {
        holder.bind(productDetailDescImage)
        // Setting a listener, even an empty one, marks the item view clickable and replaces any
        // listener that an earlier bind left on a reused holder.
        holder.itemView.setOnClickListener {}
    }

    inner class ViewHolder(val mItemView: View) :
        RecyclerView.ViewHolder(mItemView) {
        val pImage = mItemView.findViewById<ImageView>(R.id.home_slides_image)!!

        fun bind(productDetailDescImage: ProductDetailDescImage) {
            // Picasso.get() returns the shared instance, and into() retargets the ImageView, so a
            // reused holder's earlier request is cancelled before this one loads.
            Picasso.get().load(R.drawable.product_detail_detail_image_description)
                .placeholder(R.drawable.placeholder)
                .into(pImage)
        }
    }
}

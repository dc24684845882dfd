/*
 * Shows one slide image on the product detail screen. Each ProductDetailImage carries a slideImage
 * value, which Picasso loads into the home_slides_image view of the reused home_slides_img_cell
 * layout. While it loads, product_detail_placeholder is displayed instead of the placeholder used
 * by the description image binder.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.bean.ProductDetailImage
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class ProductsDetailImageAdapter : ItemViewBinder<ProductDetailImage, ProductsDetailImageAdapter.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v: View = inflater.inflate(R.layout.home_slides_img_cell, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, productDetailImage: ProductDetailImage) {
        holder.bind(productDetailImage)
        // The empty listener marks the item view clickable and clears any click listener left on a
        // recycled holder from an earlier bind.
        holder.itemView.setOnClickListener {}
    }

    inner class ViewHolder(val mItemView: View) :
        RecyclerView.ViewHolder(mItemView) {
        val pImage = mItemView.findViewById<ImageView>(R.id.home_slides_image)!!

        fun bind(productDetailImage: ProductDetailImage) {
            // Because into() targets the same ImageView, binding a recycled holder cancels its
            // previous Picasso request, so a slow earlier image cannot replace this slide.
            val slideImage = productDetailImage.slideImage
            Picasso.get().load(slideImage)
                .placeholder(R.drawable.product_detail_placeholder)
                .into(pImage)
        }
    }
}

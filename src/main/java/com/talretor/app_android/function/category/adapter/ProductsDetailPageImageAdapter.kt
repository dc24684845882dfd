/*
 * Binds a ProductDetailPageImage entry in a multitype list to the product_detailpage_img_cell
 * layout, showing the product it wraps. onCreateViewHolder inflates the cell, and the ViewHolder
 * looks up its views once. onBindViewHolder then passes the wrapped ProductModel to
 * ViewHolder.bind, which hands those views to promoManager to fill in.
 */
package com.talretor.app_android.function.category.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.category.bean.ProductDetailPageImage
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.model.product.ProductModel

import me.drakeet.multitype.ItemViewBinder

class ProductsDetailPageImageAdapter: ItemViewBinder<ProductDetailPageImage, ProductsDetailPageImageAdapter.ViewHolder>() {
    
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false so that the RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        val view: View = inflater.inflate(R.layout.product_detailpage_img_cell, parent, false)
        return ViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, productDetailPageImage: ProductDetailPageImage) {
        holder.bind(productDetailPageImage.product)
        
        holder.itemView.setOnClickListener {
        
        }

    }
    
    /**
     * Views are found once per holder here, so each rebind of a recycled cell reuses them instead
     * of searching the view hierarchy again.
     */
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        private val pAliWechatTitleImg: ImageView = mItemView.findViewById(R.id.ali_wechat_img)
        private val pAliWechatText: TextView = mItemView.findViewById(R.id.ali_wechat_text)
        
        val pImage: ImageView = mItemView.findViewById(R.id.home_slides_image)
        val pDiscountImageView: ImageView =
            mItemView.findViewById(R.id.product_discount_image)
        val pAliWechatImageView: ImageView =
            mItemView.findViewById(R.id.product_ali_wechat_image)
        val pLowStock: TextView = mItemView.findViewById(R.id.product_low_stock)
    
        /**
         * promoManager fills the cell in two steps: first the Ali/WeChat title image and text,
         * then the main image with its discount, Ali/WeChat badge and low-stock views.
         */
        fun bind(product: ProductModel) {
            promoManager.setAliWechatImageWithoutbutton(
                product,
                pAliWechatTitleImg,
                pAliWechatText
            )
            promoManager.setImage(
                product,
                pImage,
                pDiscountImageView,
                pAliWechatImageView,
                pLowStock
            )
        }
    }
    
}

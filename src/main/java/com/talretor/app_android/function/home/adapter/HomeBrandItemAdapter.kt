/*
 * Binds one BrandModel to a grid cell inside the brand row. The cell shows the brand image through
 * Picasso, or the placeholder when no source is given. A tap opens the home product list filtered
 * by that brand's id.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.fragment.HomeFragmentDirections
import com.talretor.app_android.model.product.BrandModel
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class HomeBrandItemAdapter : ItemViewBinder<BrandModel, HomeBrandItemAdapter.ViewHolder>() {


    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        /**
         * The view is looked up once per holder and reused on every bind.
         */
        private val bImage = mItemView.findViewById<ImageView>(R.id.home_brand_image)

        fun bind(brand: BrandModel) {
            // An empty source skips the load, since Picasso rejects an empty path; a recycled cell
            // then drops any load still pending and shows the placeholder.
            if (brand.image_src.length > 0) {
                Picasso.get().load(brand.image_src)
                    .placeholder(R.drawable.placeholder).into(bImage)
            } else {
                Picasso.get().cancelRequest(bImage)
                bImage.setImageResource(R.drawable.placeholder)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_brand_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: BrandModel) {
        holder.bind(item)
        // The listener is replaced on each bind and captures the current item. This way a recycled
        // cell navigates for the brand it now shows.
        holder.itemView.setOnClickListener {
            // 0 fills the first argument and the brand id the second, which is the reverse of the
            // banner's tag navigation.
            val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(0, item.id)
            // The controller is found from the clicked view's own hierarchy, so the cell must sit
            // inside the navigation host's views.
            it.findNavController().navigate(action)
        }
    }
}

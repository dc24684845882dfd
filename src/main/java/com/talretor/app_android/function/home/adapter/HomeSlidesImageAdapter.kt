/*
 * Shows one slide image of the home carousel and turns a tap into navigation. onBindViewHolder
 * loads the image through ViewHolder.bind and installs a click listener that reads the tag and
 * product ids of the bound SceneSlideImage.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.SceneSlideImage
import com.talretor.app_android.function.home.fragment.HomeFragmentDirections
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class HomeSlidesImageAdapter : ItemViewBinder<SceneSlideImage, HomeSlidesImageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_slides_img_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, sceneSlideImage: SceneSlideImage) {
        holder.bind(sceneSlideImage)
        // Ids are checked in order: a positive tag id wins even when a product id is also set, and
        // when neither is above zero the tap does nothing.
        holder.itemView.setOnClickListener {
            // A tag opens the product list, otherwise a product opens its detail page
            if(sceneSlideImage.slideImageTagID > 0) {
                val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(sceneSlideImage.slideImageTagID, 0)
                it.findNavController().navigate(action)
            } else if (sceneSlideImage.slideImageProductID > 0) {
                // Hands over the product id together with its title as the two navigation
                // arguments.
                val action = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(sceneSlideImage.slideImageProductID, sceneSlideImage.slideImageProductTitle)
                it.findNavController().navigate(action)
            }
        }

    }


    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        val pImage: ImageView = mItemView.findViewById(R.id.home_slides_image)

        fun bind(sceneSlideImage: SceneSlideImage) {

            val slideImage = sceneSlideImage.slideImage
            // Picasso shows the placeholder drawable until the slide image finishes loading into
            // pImage.
            Picasso.get().load(slideImage).placeholder(R.drawable.placeholder).into(pImage)
        }
    }
}

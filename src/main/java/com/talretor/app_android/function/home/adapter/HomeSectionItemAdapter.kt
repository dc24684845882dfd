/*
 * Fills one grid cell of a home section with its thumbnail and its Chinese and English names, and
 * turns a tap into navigation to the product list for that section's tag. HomeSectionAdapter
 * registers it for SceneSectionModel items in its nested grid. Each bind fills the views through
 * ViewHolder.bind and replaces the click listener.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.fragment.HomeFragmentDirections
import com.talretor.app_android.model.scene.SceneSectionModel
import com.squareup.picasso.Picasso

import me.drakeet.multitype.ItemViewBinder

class HomeSectionItemAdapter : ItemViewBinder<SceneSectionModel, HomeSectionItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_section_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SceneSectionModel) {
        holder.bind(item)
        // The listener is set again on every bind so it captures the item now shown, not the one a
        // recycled view held before.
        holder.itemView.setOnClickListener {
            // Passes the section's tag_id with a fixed 0 as the second navigation argument.
            val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(item.tag_id, 0)
            it.findNavController().navigate(action)
        }
    }


    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        private val sImage: ImageView = mItemView.findViewById(R.id.section_image)
        private val sNameCN: TextView = mItemView.findViewById(R.id.section_name_cn)
        private val sNameEN: TextView = mItemView.findViewById(R.id.section_name_en)

        fun bind(section: SceneSectionModel) {
            // Picasso is only asked to load a non-empty thumbnail. Otherwise any load still pending
            // for this recycled cell is cancelled and the placeholder is shown.
            if(section.thumbnail.isNotEmpty()) {
                Picasso.get().load(section.thumbnail).placeholder(R.drawable.placeholder).into(sImage)
            } else {
                Picasso.get().cancelRequest(sImage)
                sImage.setImageResource(R.drawable.placeholder)
            }
            // name_cn goes to the Chinese label and name to the English one.
            sNameCN.text = section.name_cn
            sNameEN.text = section.name

        }
    }

}

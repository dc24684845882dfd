/*
 * Binds a SceneBannerList to a row holding an image slider, with one slide per banner URL in list
 * order. Tapping a slide navigates from the home screen. It opens the product list when that
 * banner has a positive tag id, or otherwise the product detail when it has a positive product id.
 * The slide list and the click listener are replaced on every bind.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.SceneBannerList
import com.talretor.app_android.function.home.fragment.HomeFragmentDirections
import com.talretor.app_android.model.scene.SceneBannerModel
import com.denzcoskun.imageslider.ImageSlider
import com.denzcoskun.imageslider.interfaces.ItemClickListener
import com.denzcoskun.imageslider.models.SlideModel

import me.drakeet.multitype.ItemViewBinder

class HomeBannerItemAdapter : ItemViewBinder<SceneBannerList, HomeBannerItemAdapter.ViewHolder>() {


    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView){
        private val imageSlider = mItemView.findViewById<ImageSlider>(R.id.image_slider)

        fun setItemList (images : List<SceneBannerModel>?){
            // A null banner list leaves this empty, so the slider is given no slides.
            val imageList = ArrayList<SlideModel>() // Create image list

            if (images != null) {
                for (image in images){
                    imageList.add(SlideModel(image.url))
                }
            }

            imageSlider.setImageList(imageList)

            // Set again on each bind, capturing the current list. A slide's position indexes the
            // same banner it was built from, because both follow the list order.
            imageSlider.setItemClickListener(object : ItemClickListener{
                override fun onItemSelected(position: Int) {
                    val tag_id = images?.get(position)?.tag_id
                    if (tag_id!! > 0) {
                        // The tag id goes in the first argument with 0 in the second, while brand
                        // cells use the mirror form (0, brand id).
                        val action = HomeFragmentDirections.actionHomeFragmentToHomeProductsListFragment(
                            tag_id,0)
                        mItemView.findNavController().navigate(action)
                    } else if (images!![position].product_id > 0) {
                        // Checked only without a tag: as for the slide images, the tag takes
                        // priority when both ids are positive.
                        val action = HomeFragmentDirections.actionHomeFragmentToProductsDetailFragment4(images[position].product_id,"Product")
                        mItemView.findNavController().navigate(action)
                    }
                }

            })
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_banner, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, sceneBannerList: SceneBannerList) {
        // The holder rebuilds the slider from the bound item's list each time.
        holder.setItemList(sceneBannerList.sceneBannerList)
    }
}

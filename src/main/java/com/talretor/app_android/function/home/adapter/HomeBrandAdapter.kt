/*
 * Renders a row of brands as a nested three-column grid. Each row holder owns an inner
 * RecyclerView whose MultiTypeAdapter maps BrandModel items to HomeBrandItemAdapter cells. On
 * bind, the row's brand list replaces the inner adapter's items and the whole grid refreshes.
 */
package com.talretor.app_android.function.home.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.SceneBrandList
import com.talretor.app_android.model.product.BrandModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class HomeBrandAdapter : ItemViewBinder<SceneBrandList, HomeBrandAdapter.ViewHolder>() {

    @SuppressLint("NotifyDataSetChanged")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        private val brandRecyclerview =
            itemView.findViewById<RecyclerView>(R.id.item_recyclerview_home_brand)
        private val homeBrandLayoutManager: GridLayoutManager =
            GridLayoutManager(itemView.context, 3)


        /**
         * The inner adapter is created once per holder. When rows are recycled, the adapter is
         * reused and only its items are swapped.
         */
        init {
            brandRecyclerview.layoutManager = homeBrandLayoutManager
            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(BrandModel::class.java, HomeBrandItemAdapter())
            brandRecyclerview.adapter = mMultiTypeAdapter
        }

        @SuppressLint("NotifyDataSetChanged")
        fun setItemList ( brand: List<BrandModel>){
            mMultiTypeAdapter!!.setItems(brand)
            // The entire item list is replaced, so the whole grid is refreshed rather than
            // individual changes.
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recyclerview_home_brand, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SceneBrandList) {
       val list = item.sceneBrandList
        // A null list skips the update, and the inner grid keeps whatever items this holder last
        // showed.
        if (list != null) {
            holder.setItemList(list)
        }
    }

}

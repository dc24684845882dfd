/*
 * Binds a SceneSectionList row of the home list to a cell that holds its own nested RecyclerView.
 * Each ViewHolder builds a four-column grid and a MultiTypeAdapter once, registering
 * HomeSectionItemAdapter for SceneSectionModel entries. Each bind then swaps the section list into
 * that inner adapter and redraws it.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.SceneSectionList
import com.talretor.app_android.model.scene.SceneSectionModel

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

class HomeSectionAdapter : ItemViewBinder<SceneSectionList, HomeSectionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_recyclerview, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: SceneSectionList) {
        // When sceneSectionList is null nothing is set, so a recycled holder keeps showing the
        // sections of the item it was last bound to.
        item.sceneSectionList?.let { holder.setItemList(it) }
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var mMultiTypeAdapter: MultiTypeAdapter? = null
        val recyclerview: RecyclerView = itemView.findViewById(R.id.item_recyclerview)
        val layoutManager: GridLayoutManager = GridLayoutManager(itemView.context, 4)

        init {
            recyclerview.layoutManager = layoutManager
            mMultiTypeAdapter = MultiTypeAdapter()
            mMultiTypeAdapter!!.register(SceneSectionModel::class.java, HomeSectionItemAdapter())
            recyclerview.adapter = mMultiTypeAdapter
        }


        fun setItemList(sceneSection: List<SceneSectionModel>) {
            // Replaces the whole item list and refreshes every cell, since no per-item change is
            // computed.
            mMultiTypeAdapter!!.items = sceneSection
            mMultiTypeAdapter!!.notifyDataSetChanged()
        }
    }
}

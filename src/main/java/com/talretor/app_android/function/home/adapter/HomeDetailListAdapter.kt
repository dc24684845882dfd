package com.talretor.app_android.function.home.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.model.scene.SceneModel

/* Define the Home Detail List Adapter */
class HomeDetailListAdapter(private val list: List<SceneModel>): RecyclerView.Adapter<HomeTopListAdapter.SceneViewHolder>() {

    /* Function to Create ViewHolder */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeTopListAdapter.SceneViewHolder {
        TODO("Not yet implemented")
    }

    /* Function to bind Item View Holder */
    override fun onBindViewHolder(holder: HomeTopListAdapter.SceneViewHolder, position: Int) {
        TODO("Not yet implemented")
    }

    /* Function to get the item count */
    override fun getItemCount(): Int {
        TODO("Not yet implemented")
    }

}

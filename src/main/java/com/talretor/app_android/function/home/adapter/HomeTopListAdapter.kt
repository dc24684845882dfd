/*
 * Lists a fixed SceneModel list as cells with a thumbnail and two names, and keeps one cell
 * highlighted. A tap reports the position to the CellClickListener, then moves the highlight by
 * rebinding the old and new positions. setCellClickListener must be called before any tap.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.macro.DeviceFunction
import com.talretor.app_android.model.scene.SceneModel
import com.talretor.app_android.vendor.RoundedTransformation
import com.squareup.picasso.Picasso

class HomeTopListAdapter(private val list: List<SceneModel>) : RecyclerView.Adapter<HomeTopListAdapter.SceneViewHolder>() {

    private var cellClickListener: CellClickListener? = null
    /**
     * Starts at 0, so the first cell is highlighted before any tap.
     */
    private var selectedPos = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SceneViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return SceneViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: SceneViewHolder, position: Int) {
        holder.bind(list[position], position)
        // Set on every bind so a recycled view drops a highlight from the row it showed before.
        holder.itemView.isSelected = selectedPos == position

        // Notify the listener and move the selection highlight to the clicked cell
        holder.itemView.setOnClickListener {
            // The !! throws NullPointerException if no listener was set. The position is the one
            // captured at bind time.
            cellClickListener!!.onCellClickListener(position)
            // With 0 selected and a tap on 3, cell 0 rebinds unhighlighted, selectedPos becomes 3,
            // and cell 3 rebinds highlighted.
            notifyItemChanged(selectedPos)
            selectedPos = position
            notifyItemChanged(selectedPos)
        }


    }

    fun setCellClickListener(cellClickListener: CellClickListener) {
        this.cellClickListener = cellClickListener
    }

    override fun getItemCount(): Int = list.size


    class SceneViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.home_top_list_cell, parent, false)) {

        private var sImageView: ImageView
        private var sTitleView: TextView
        private var sTitleCNView: TextView

        init {
            sImageView = itemView.findViewById(R.id.scene_image)
            sTitleView = itemView.findViewById(R.id.scene_title)
            sTitleCNView = itemView.findViewById(R.id.scene_title_cn)
        }

        fun bind(scene: SceneModel, position: Int) {
            Picasso.get().load(scene.thumbnail).placeholder(R.drawable.placeholder)
                .transform(RoundedTransformation((85 * DeviceFunction.screenScale).toInt(), 15)).into(sImageView)
            sTitleView.text = scene.name
            sTitleCNView.text = scene.name_cn
        }

    }

}

/*
 * Fills one home_qrcode_cell view from a QRCode. The item's image is shown from a resource id, and
 * three text views show its branch name, wechat and address.
 */
package com.talretor.app_android.function.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talretor.app_android.R
import com.talretor.app_android.function.home.bean.QRCode
import me.drakeet.multitype.ItemViewBinder

class HomeQRCodeItemAdapter : ItemViewBinder<QRCode, HomeQRCodeItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.home_qrcode_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: QRCode) {
        // qrImage is used as a drawable resource id, not as a URL or file path.
        holder.qrImage.setImageResource(item.qrImage)
        holder.qrBranchName.text = item.qr_branch_name
        holder.qrBranchWechat.text = item.qr_branch_wechat
        holder.qrBranchAddress.text = item.qr_branch_address
    }

    /**
     * The four views are looked up once when the holder is created, so each rebind of a recycled
     * cell only assigns values and does no findViewById calls.
     */
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        val qrImage: ImageView = mItemView.findViewById(R.id.qrcode_image)
        val qrBranchName: TextView = mItemView.findViewById(R.id.qrcode_branch_name)
        val qrBranchWechat: TextView = mItemView.findViewById(R.id.qrcode_branch_wechat)
        val qrBranchAddress: TextView = mItemView.findViewById(R.id.qrcode_branch_address)
    }
}

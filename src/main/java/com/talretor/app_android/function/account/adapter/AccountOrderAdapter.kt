/*
 * Shows a list of orders, one account_order_list_cell row per OrderModel, with its id, creation
 * time, total, line item count, a finish marker and up to five product thumbnails.
 * onCreateViewHolder inflates a row and looks up its views once per holder. onBindViewHolder
 * passes the order at that position to bind and sets a click listener on the row. The adapter
 * reads the constructor's list by index and size only and never changes it.
 */
package com.talretor.app_android.function.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.account.fragment.AccountOrderFragmentDirections
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.model.order.OrderModel
import com.squareup.picasso.Picasso

class AccountOrderAdapter(private val list: List<OrderModel>) : RecyclerView.Adapter<AccountOrderAdapter.OrderViewHolder>() {
    /**
     * The row is inflated against parent without being attached (false), so RecyclerView adds it
     * itself; the findViewById lookups below run once per holder, not on every bind.
     */
    class OrderViewHolder(inflater: LayoutInflater, parent: ViewGroup) : RecyclerView.ViewHolder(inflater.inflate(R.layout.account_order_list_cell, parent, false)) {

        private var orderId: TextView = itemView.findViewById(R.id.order_id)
        private var orderTime: TextView = itemView.findViewById(R.id.order_time)
        private var orderTotal: TextView = itemView.findViewById(R.id.order_total)
        private  var orderItemCount: TextView = itemView.findViewById(R.id.order_item_count)

        private var finishImage: ImageView = itemView.findViewById(R.id.finsh_image)

        private var productImage1: ImageView = itemView.findViewById(R.id.product_image_1)
        private var productImage2: ImageView = itemView.findViewById(R.id.product_image_2)
        private var productImage3: ImageView = itemView.findViewById(R.id.product_image_3)
        private var productImage4: ImageView = itemView.findViewById(R.id.product_image_4)
        private var productImage5: ImageView = itemView.findViewById(R.id.product_image_5)

        fun bind(order: OrderModel){
            orderId.text = order.id.toString()
            orderTime.text = order.create_time
            // The order total is its line items' totals plus shipping.
            orderTotal.text = getPriceString(order.line_items.sumOf { it.total } + order.shipping_total)
            // This is the number of entries in line_items, not a sum of any per-item quantity.
            orderItemCount.text = order.line_items.count().toString()

             // Only the exact status string "pending" hides the marker; any other value, including
             // an empty or unknown one, shows it.
             when (order.status) {
                 "pending" -> finishImage.visibility = View.GONE
                 else -> finishImage.visibility = View.VISIBLE
            }

            // Thumbnail slots 1 to 5 follow line-item order, and each loads that item's product's
            // first image; items after the fifth get no thumbnail. For example, with 3 line items
            // slots 1 to 3 load and the checks for slots 4 and 5 fail. Picasso shows
            // placeholder_null until a load finishes.
            if (order.line_items.isNotEmpty()) {
                Picasso.get().load(order.line_items[0].product.images[0].image_src).placeholder(R.drawable.placeholder_null).into(productImage1)
            }
            if (order.line_items.count() > 1) {
                Picasso.get().load(order.line_items[1].product.images[0].image_src).placeholder(R.drawable.placeholder_null).into(productImage2)
            }
            if (order.line_items.count() > 2) {
                Picasso.get().load(order.line_items[2].product.images[0].image_src).placeholder(R.drawable.placeholder_null).into(productImage3)
            }
            if (order.line_items.count() > 3) {
                Picasso.get().load(order.line_items[3].product.images[0].image_src).placeholder(R.drawable.placeholder_null).into(productImage4)
            }
            if (order.line_items.count() > 4) {
                Picasso.get().load(order.line_items[4].product.images[0].image_src).placeholder(R.drawable.placeholder_null).into(productImage5)
            }
        }
    }

    /**
     * viewType is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountOrderAdapter.OrderViewHolder {
        return AccountOrderAdapter.OrderViewHolder(LayoutInflater.from(parent.context), parent)
    }

    override fun onBindViewHolder(holder: AccountOrderAdapter.OrderViewHolder, position: Int) {
        holder.bind(list[position])
        // Tapping any row calls cartManager.fetchCart() and opens the item list; the bound order is not passed to it.
        holder.itemView.setOnClickListener {
            cartManager.fetchCart()
            it.findNavController().navigate(AccountOrderFragmentDirections.actionAccountOrderFragmentToAccountOrderItemFragment())
        }
    }

    /**
     * The row count is the size of the list given to the constructor.
     */
    override fun getItemCount(): Int = list.size
}

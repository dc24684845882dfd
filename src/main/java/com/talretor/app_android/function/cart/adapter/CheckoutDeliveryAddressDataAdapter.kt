/*
 * Binds a checkout review row that shows the customer's contact details and, for delivery orders,
 * their address. The binder inflates the address cell and passes the item's wrapped
 * AccountContactModel to the holder. The holder picks a pickup or a delivery layout by reading the
 * shared contactManager.isPickup flag at bind time, so the row reflects that flag as it stands
 * whenever the row is bound.
 */
package com.talretor.app_android.function.cart.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talretor.app_android.R
import com.talretor.app_android.function.cart.bean.CheckoutDeliveryAddressData
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.model.user.AccountContactModel

import me.drakeet.multitype.ItemViewBinder

class CheckoutDeliveryAddressDataAdapter : ItemViewBinder<CheckoutDeliveryAddressData, CheckoutDeliveryAddressDataAdapter.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.checkout_steptwo_address_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, deliveryAddress: CheckoutDeliveryAddressData) {
        holder.bind(deliveryAddress.checkoutDeliveryAddressData)
    }

    /**
     * Looks up all nine text views once, when the holder is created, so each later bind only
     * assigns text.
     */
    inner class ViewHolder(val mItemView: View) : RecyclerView.ViewHolder(mItemView) {
        var title: TextView = mItemView.findViewById(R.id.review_delivery_address_label)
        var firstName: TextView = mItemView.findViewById(R.id.review_first_name_value)
        var lastName: TextView = mItemView.findViewById(R.id.review_last_name_value)
        var phone: TextView = mItemView.findViewById(R.id.review_phone_value)
        var email: TextView = mItemView.findViewById(R.id.review_email_value)
        var street: TextView = mItemView.findViewById(R.id.review_street_value)
        var area: TextView = mItemView.findViewById(R.id.review_area_value)
        var zipCode: TextView = mItemView.findViewById(R.id.review_postcode_value)
        var region: TextView = mItemView.findViewById(R.id.review_region_value)

        fun bind(deliveryAddress: AccountContactModel) {
            // Name, phone and email are filled the same way in both branches; only the title and
            // the four address fields differ.
            if (contactManager.isPickup) {
                // The title embeds the branch, so a pickupBranch of "Central" gives "Pick Up at
                // Central".
                title.text = "Pick Up at ${contactManager.pickupBranch}"
                firstName.text = deliveryAddress.first_name
                lastName.text = deliveryAddress.last_name
                phone.text = deliveryAddress.phone
                email.text = deliveryAddress.email
                // The address fields are cleared rather than left as they are, otherwise a
                // recycled holder could still show address text from an earlier delivery bind.
                street.text = ""
                area.text = ""
                zipCode.text = ""
                region.text = ""
            } else {
                title.text = "Delivery Address"
                firstName.text = deliveryAddress.first_name
                lastName.text = deliveryAddress.last_name
                phone.text = deliveryAddress.phone
                email.text = deliveryAddress.email
                street.text = deliveryAddress.street
                area.text = deliveryAddress.area
                zipCode.text = deliveryAddress.zipcode
                region.text = deliveryAddress.region
            }

        }
    }
}

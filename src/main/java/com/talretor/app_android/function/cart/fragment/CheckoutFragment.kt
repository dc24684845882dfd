/*
 * Runs the first checkout step, a contact form where the user picks delivery to an address or
 * pickup from a branch. The view is built in onCreateView, which sets the delivery or pickup
 * choice from contactManager and starts fetchContactInfo. When that request succeeds it fills the
 * form and the shipping region list. Picking a region or switching to delivery calls
 * setShippingFee, which stores the fee in orderShippingFee and shows it on the fee label; choosing
 * pickup sets the fee to zero. Next checks the fields, saves notes, fee and contact in
 * contactManager, sends updateContactInfo without waiting for the reply and moves on to step two.
 */
package com.talretor.app_android.function.cart.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.talretor.app_android.R
import com.talretor.app_android.macro.FormatValidator
import com.talretor.app_android.macro.getPriceString
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.commonMgr
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.manager.ui.buttonDisableOneMoment
import com.talretor.app_android.model.payment.ShippingRegionModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.AccountContactGetResponse
import com.talretor.app_android.response.AccountContactUpdateResponse
import com.talretor.app_android.service.AccountContactGetService
import com.talretor.app_android.service.AccountContactUpdateService
import com.shashank.sony.fancydialoglib.FancyAlertDialog
import com.weigan.loopview.LoopView
import me.drakeet.multitype.Items
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Keeps the fee and region state as fields because network callbacks and dialog listeners change
 * them after onCreateView has returned.
 */
class CheckoutFragment : Fragment() {

    private val mItems = Items()
    /**
     * Position in shippingRegion of the region last picked in the dialog. It starts at 0, so
     * switching to delivery before any pick prices the first region.
     */
    var regionIndex = 0
    /**
     * Fee last computed by setShippingFee or setFreeShippingFee. Next copies it into
     * contactManager, and it stays 0.0 until one of them runs.
     */
    private var orderShippingFee = 0.0
    /**
     * Replaced with the server's list when fetchContactInfo succeeds. The picker dialog's item
     * positions match this list's order.
     */
    var shippingRegion = emptyList<ShippingRegionModel>()
    /**
     * Kept as a field so setShippingFee can update the label from callbacks. It is null until
     * onCreateView assigns it, and writes to it use ?. until then.
     */
    var shippingFee: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_checkout_step_one, container, false)

        val nextButton = view.findViewById<TextView>(R.id.cart_checkout_next_button)
        val btnRegion = view.findViewById<TextView>(R.id.checkout_region_value)
        val checkout_delivery = view.findViewById<RadioButton>(R.id.checkout_delivery)
        val checkout_pickup = view.findViewById<RadioButton>(R.id.checkout_pickup)
        val checkout_pickup_city = view.findViewById<RadioButton>(R.id.radioButton_city_branch)
        val checkout_pickup_albany = view.findViewById<RadioButton>(R.id.radioButton_albany_branch)
        val step_one_address_section =
            view.findViewById<ConstraintLayout>(R.id.checkout_step_one_address_section)
        val step_one_pickup_section =
            view.findViewById<ConstraintLayout>(R.id.checkout_step_one_pickup_section)
        // Both branch options start hidden. Only names matching one of the two exact strings in
        // commonMgr.pickupBranchList make one visible, and any other name is ignored.
        checkout_pickup_city.visibility = View.INVISIBLE
        checkout_pickup_albany.visibility = View.INVISIBLE

        for (branch in commonMgr.pickupBranchList) {
            println(branch)
            if (branch == "City Branch") {
                checkout_pickup_city.visibility = View.VISIBLE
            }

            if (branch == "Albany Branch") {
                checkout_pickup_albany.visibility = View.VISIBLE
            }
        }


        // Restores the earlier choice. In pickup mode, any saved branch other than "City Branch",
        // including an empty one, checks the Albany option.
        if (contactManager.isPickup) {
            checkout_pickup.isChecked = true
            if (contactManager.pickupBranch == "City Branch") {
                checkout_pickup_city.isChecked = true
            } else {
                checkout_pickup_albany.isChecked = true
            }
            step_one_address_section.visibility = View.GONE
            step_one_pickup_section.visibility = View.VISIBLE
        } else {
            checkout_delivery.isChecked = true
            // In delivery mode the City option is pre-checked in the hidden pickup group. The
            // pickup listener sets the checked option again when the user switches to pickup.
            checkout_pickup_city.isChecked = true
            step_one_address_section.visibility = View.VISIBLE
            step_one_pickup_section.visibility = View.GONE
        }

        checkout_delivery.setOnClickListener {
            step_one_address_section.visibility = View.VISIBLE
            step_one_pickup_section.visibility = View.GONE
            contactManager.isPickup = false
            // shippingRegion stays an empty list until fetchContactInfo succeeds; the fee waits for it.
            shippingRegion.getOrNull(regionIndex)?.let { setShippingFee(it) }
        }

        checkout_pickup.isEnabled = commonMgr.enablePickup
        checkout_pickup.setOnClickListener {
            step_one_address_section.visibility = View.GONE
            step_one_pickup_section.visibility = View.VISIBLE

            // Shows the saved branch. With none saved, prefers the City branch when it is offered.
            if (contactManager.pickupBranch == "City Branch" || (contactManager.pickupBranch.isEmpty() && checkout_pickup_city.visibility == View.VISIBLE)) {
                checkout_pickup_city.isChecked = true
            } else {
                checkout_pickup_albany.isChecked = true
            }

            // The fee is zeroed before the branch default is filled in. If City is hidden, an
            // empty branch becomes "Albany Branch" whether or not that option is visible.
            contactManager.isPickup = true
            setFreeShippingFee()
            if (contactManager.pickupBranch.isEmpty()) {
                if (checkout_pickup_city.visibility == View.VISIBLE) {
                    contactManager.pickupBranch = "City Branch"
                } else {
                    contactManager.pickupBranch = "Albany Branch"
                }
            }
        }

        // The branch options write straight to contactManager, so the branch is kept even if Next
        // fails validation.
        checkout_pickup_city.setOnClickListener {
            contactManager.pickupBranch = "City Branch"
        }

        checkout_pickup_albany.setOnClickListener {
            contactManager.pickupBranch = "Albany Branch"
        }


        // Looks up the same view as btnRegion, since both use the same id. The dialog listener
        // writes the chosen region name here.
        val regionValue = view.findViewById<TextView>(R.id.checkout_region_value)
        shippingFee = view.findViewById(R.id.checkout_shipping_fee)

        btnRegion.setOnClickListener {
            // The !! depends on shippingFee having been assigned just above, before any click can
            // happen.
            showDialog(context, regionValue, shippingFee!!)
        }

        // Runs each time the view is created. The form and region list fill in later, when the
        // asynchronous reply arrives.
        fetchContactInfo()

        nextButton.setOnClickListener {
            buttonDisableOneMoment(it)
            // Fields are read from requireView at click time, so the values used are the ones on
            // screen when Next is pressed.
            val firstName = requireView().findViewById<EditText>(R.id.checkout_first_name_value)
                .text
            val lastName = requireView().findViewById<EditText>(R.id.checkout_last_name_value)
                .text
            val phone = requireView().findViewById<EditText>(R.id.checkout_phone_value)
                .text
            val email = requireView().findViewById<EditText>(R.id.checkout_email_value)
                .text
            val street = requireView().findViewById<EditText>(R.id.checkout_street_value)
                .text
            val area = requireView().findViewById<EditText>(R.id.checkout_area_value)
                .text
            val zipCode = requireView().findViewById<EditText>(R.id.checkout_zipcode_value)
                .text
            val region = requireView().findViewById<TextView>(R.id.checkout_region_value)
                .text
            val note = requireView().findViewById<EditText>(R.id.checkout_notes_value)
                .text
            // Pickup mode is taken from the section's visibility, not from
            // contactManager.isPickup. The radio listeners keep the two in step.
            val isPickup = step_one_pickup_section.visibility == View.VISIBLE

            // Checks run in order and only the first failure is shown. Address fields are required
            // only for delivery, so a pickup order with an empty street passes.
            if (firstName.length < 1) {
                showDialog("first name!")

            } else if (lastName.length < 1) {
                showDialog("last name!")
            } else if (phone.length < 1) {
                showDialog("phone!")
            } else if (email.length < 1) {
                showDialog("email!")
            } else if (email.isNotEmpty() && !FormatValidator.isEmailValid(email.toString())) {
                AlertManager.show(
                    "Error",
                    "Please enter correct email format!",
                    R.color.ThemeColorMainFront
                )
            } else if (!isPickup && street.length < 1) {
                showDialog("street!")
            } else if (!isPickup && area.length < 1) {
                showDialog("area!")
            } else if (!isPickup && zipCode.length < 1) {
                showDialog("zipCode!")
            } else if (!isPickup && region.length < 1) {
                showDialog("region!")
            } else {
                // Reached only when every check passes. The fee saved is whatever the last
                // setShippingFee or setFreeShippingFee call left.
                contactManager.notes = note.toString()
                contactManager.orderShippingFee = orderShippingFee
                // The address fields are sent even in pickup mode. Navigation doesn't wait for the
                // result, and a failed update only shows an error alert.
                updateContactInfo(
                    firstName.toString(),
                    lastName.toString(),
                    phone.toString(),
                    email.toString(),
                    street.toString(),
                    area.toString(),
                    zipCode.toString(),
                    region.toString()
                )
                // These copies take effect only when contactManager.contact is non-null, which is
                // the case after a successful fetchContactInfo.
                contactManager.contact?.first_name = firstName.toString()
                contactManager.contact?.last_name = lastName.toString()
                contactManager.contact?.phone = phone.toString()
                contactManager.contact?.email = email.toString()
                contactManager.contact?.street = street.toString()
                contactManager.contact?.area = area.toString()
                contactManager.contact?.zipcode = zipCode.toString()
                contactManager.contact?.region = region.toString()
                val directions = CheckoutFragmentDirections
                    .actionCheckoutFragmentToCheckoutStepTwoFragment()
                findNavController().navigate(directions)

            }
        }

        return view
    }

    /**
     * Shows a wheel of region names built in shippingRegion order, so the picked position indexes
     * shippingRegion directly. Each selection updates regionIndex, the fee and the region label at
     * once. The wheel always opens at position 0, not at the current region, and it has no items
     * if the fetch hasn't succeeded.
     */
    private fun showDialog(
        context: Context?,
        regionValue: TextView,
        shippingFee: TextView
    ) {
        val builder = AlertDialog.Builder(context)
        // Get the layout inflater
        val inflater = layoutInflater
        val view = inflater.inflate(R.layout.dialog_view, null)
        builder.setView(view)

        val loopView = view.findViewById<LoopView>(R.id.loopView)

        builder.setOnDismissListener {
        }

        val regionList = mutableListOf<String>()

        for (item in shippingRegion) {
            regionList.add(item.name)
        }
        loopView.setListener {

            regionIndex = it
            setShippingFee(shippingRegion[regionIndex])
            regionValue.text = shippingRegion[regionIndex].name


        }

        loopView.setItems(regionList)
        loopView.setInitPosition(0)
        loopView.setNotLoop()
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Fills the form from contactManager.contact, then prices the region whose name matches the
     * saved region. When no name matches, it falls back to the first region, so it expects
     * shippingRegion to hold at least one entry. regionIndex is left unchanged here.
     */
    private fun setUserCheckoutData() {

        requireView().findViewById<EditText>(R.id.checkout_first_name_value).setText(contactManager.contact?.first_name)
        requireView().findViewById<EditText>(R.id.checkout_last_name_value).setText(contactManager.contact?.last_name)
        requireView().findViewById<EditText>(R.id.checkout_phone_value).setText(contactManager.contact?.phone)
        requireView().findViewById<EditText>(R.id.checkout_email_value).setText(contactManager.contact?.email)
        requireView().findViewById<EditText>(R.id.checkout_street_value).setText(contactManager.contact?.street)
        requireView().findViewById<EditText>(R.id.checkout_area_value).setText(contactManager.contact?.area)
        requireView().findViewById<EditText>(R.id.checkout_zipcode_value).setText(contactManager.contact?.zipcode)
        requireView().findViewById<TextView>(R.id.checkout_region_value).setText(contactManager.contact?.region)
        requireView().findViewById<EditText>(R.id.checkout_notes_value).setText(contactManager.contact?.notes)
        //reset shipping fee
        var containsRegion = false
        for (item in shippingRegion) {
            val region = item.name
            if (region == contactManager.contact?.region) {
                setShippingFee(item)
                containsRegion = true
            }
        }
        if (!containsRegion) {
            setShippingFee(shippingRegion[0])
        }


    }

    /**
     * Loads the saved contact and the shipping regions. HUDManager.show is called before the
     * request starts.
     */
    private fun fetchContactInfo() {

        HUDManager.show()
        val apiService: AccountContactGetService =
            ApiClient.getApiClient().create(AccountContactGetService::class.java)
        val call = apiService.fetchContactInfo()

        call.enqueue(object : Callback<AccountContactGetResponse?> {
            override fun onResponse(
                call: Call<AccountContactGetResponse?>,
                response: Response<AccountContactGetResponse?>
            ) {
                val contactResponse = response.body()
                // Any non-200 code or empty body leaves the form and region list unchanged.
                if (response.code() == 200 && contactResponse != null) {
                    servicesManager.commonSuccess(
                        response.code(),
                        contactResponse.code
                    )

                    // The region list is stored before setUserCheckoutData runs, because that
                    // method reads it to price the saved region.
                    shippingRegion = contactResponse.data.shipping_regions
                    contactManager.contact = contactResponse.data

                    // The fragment's view may be gone by the time the reply comes. The data is
                    // still kept in fields and contactManager, but the form isn't touched, because
                    // requireView would throw.
                    if (view == null) return
                    setUserCheckoutData()


                } else {
                    // Routes a bad status or an empty body through onFailure, so both error paths
                    // show the same alert and call commonError.
                    onFailure(call, HttpException(response))
                }
            }

            override fun onFailure(call: Call<AccountContactGetResponse?>, error: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(error)
            }
        })
    }


    /**
     * Saves the entered contact on the server, always with "New Zealand" as the country. A non-200
     * reply shows only the network alert and doesn't call commonError.
     */
    private fun updateContactInfo(
        firstName: String,
        lastName: String,
        phone: String,
        email: String,
        street: String,
        area: String,
        zipcode: String,
        region: String
    ) {
        val apiService: AccountContactUpdateService =
            ApiClient.getApiClient().create(AccountContactUpdateService::class.java)
        val call: Call<AccountContactUpdateResponse> =
            apiService.updateContactInfo(
                firstName,
                lastName,
                phone,
                email,
                street,
                area,
                zipcode,
                region,
                "New Zealand"
            )

        call.enqueue(object : Callback<AccountContactUpdateResponse?> {
            override fun onResponse(
                call: Call<AccountContactUpdateResponse?>,
                response: Response<AccountContactUpdateResponse?>
            ) {

                val updateContact = response.body()
                if (response.code() == 200 && updateContact != null) {
                    servicesManager.commonSuccess(
                        response.code(),
                        updateContact.code
                    )

                } else {
                    AlertManager.showNetError()
                }
            }

            override fun onFailure(call: Call<AccountContactUpdateResponse?>, error: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(error)
            }
        })
    }


    /**
     * Reports a missing field, with msg naming it (such as "street!"). Both buttons do nothing.
     */
    private fun showDialog(msg: String) {
        FancyAlertDialog.Builder(ContextManager.activity)
            .setTitle("Sorry, contact error!")
            .setMessage(msg)
            .setNegativeBtnText("Cancel")
            .setPositiveBtnText("OK")
            .OnPositiveClicked { }
            .OnNegativeClicked { }
            .build()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Sets contactManager.isAuckland to whether the region id is 1, then prices by cart total and
     * weight. For example, take shipping_fee 5, free_shipping_amount 100, free_shipping_weight 3
     * and weight_standard 2, with a cart weight of 6. With a total of 120, the fee starts at 0;
     * because 6 > 3 it adds 5, then 5×int((6−1)/2)=10, giving 15. With a total of 50, it starts at
     * 5 and adds 10, also giving 15. At weight 2 the fees are 0 and 5.
     */
    private fun setShippingFee(region: ShippingRegionModel) {

        contactManager.isAuckland = region.id == 1
        val cartWeight = cartManager.getCartWeight()
        // Above the weight limit, both cases charge the same fee. Reaching free_shipping_amount
        // only waives the base fee for light carts.
        if (cartManager.cartTotal >= region.free_shipping_amount) {
            orderShippingFee = 0.0
            if (cartWeight > region.free_shipping_weight) {
                orderShippingFee += region.shipping_fee
                orderShippingFee += region.shipping_fee * ((cartWeight - 1) / region.weight_standard).toInt()
            }
        } else {
            orderShippingFee = region.shipping_fee
            if (cartWeight > region.free_shipping_weight) {
                orderShippingFee += region.shipping_fee * ((cartWeight - 1) / region.weight_standard).toInt()
            }
        }
        // getPriceString formats the fee for the label. The label update is skipped if the view
        // hasn't been built yet.
        shippingFee?.text = getPriceString(orderShippingFee)

    }

    /**
     * Used for pickup. The fee is 0.0 whatever region is chosen, until delivery is picked again.
     */
    private fun setFreeShippingFee() {
        orderShippingFee = 0.0
        shippingFee?.text = getPriceString(0.0)
    }

}

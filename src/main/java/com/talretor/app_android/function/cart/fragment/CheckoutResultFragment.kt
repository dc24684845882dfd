/*
 * Shows the outcome of a checkout. It reads the status and value passed through navigation, shows
 * a green or red message, loads the payment type's image and offers a button back to the cart.
 */
package com.talretor.app_android.function.cart.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.talretor.app_android.R
import com.talretor.app_android.manager.contactManager
import com.squareup.picasso.Picasso

class CheckoutResultFragment : Fragment() {
  /**
   * The arguments are parsed lazily from the fragment's arguments on first access, and fromBundle
   * throws if either key is missing or null.
   */
  private val args: CheckoutResultFragmentArgs by navArgs()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    val view = inflater.inflate(R.layout.fragment_checkout_result, container, false)

    val paymentResultIcon = view.findViewById<ImageView>(R.id.payment_result_icon)
    val paymentResultMessage = view.findViewById<TextView>(R.id.payment_result_message)
    val paymentResultValue = view.findViewById<TextView>(R.id.payment_result_value)
    val paymentResultBacktohomeButton = view.findViewById<Button>(R.id.payment_result_backtohome_button)


    // toBoolean is true only for "true" in any letter case, so any other string, such as "1" or
    // "yes", shows the error message.
    if (args.paymentStatus.toBoolean()) {
      paymentResultMessage.text = "Payment Successful"
      paymentResultMessage.setTextColor(ContextCompat.getColor(
        requireContext(),
        R.color.trans_green
      ))
    } else {
      paymentResultMessage.text = "Payment Error"
      paymentResultMessage.setTextColor(Color.RED)
    }
    // The value is shown exactly as it was passed, with no formatting.
    paymentResultValue.text = args.paymentValue


    paymentResultBacktohomeButton.setOnClickListener {
      // This uses the same action id that
      // CheckoutResultFragmentDirections.actionPaymentToCartFragment wraps.
      findNavController().navigate(R.id.action_payment_to_cartFragment)
    }

    // The icon comes from the shared contactManager payment type, not from the navigation
    // arguments, and the placeholder is shown while the image loads.
    Picasso.get()
      .load(contactManager.paymentTypeObj?.image_url)
      .placeholder(R.drawable.placeholder)
      .into(paymentResultIcon)

    return view
  }
}

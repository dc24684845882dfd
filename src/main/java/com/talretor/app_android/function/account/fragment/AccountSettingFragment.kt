/*
 * Builds the account settings screen. It inflates the layout, fills in the app version, shows
 * either a log-in or a log-out button depending on whether there is a current user, and links each
 * information row to a web page opened inside the app. All rows share one helper, which shows a
 * loading overlay, navigates to the web view destination with the page address, and hides the
 * overlay after a fixed delay. Logging out goes through a confirmation dialog, which clears the
 * user and the cart before returning to the account screen.
 */
package com.talretor.app_android.function.account.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.findNavController
import com.talretor.app_android.R
import com.talretor.app_android.macro.DeviceFunction
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.manager.userManager
import com.shashank.sony.fancydialoglib.FancyAlertDialog

class AccountSettingFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_setting, container, false)
        val appVersionText: TextView = view.findViewById(R.id.setting_app_version)
        val aboutUs: TextView = view.findViewById(R.id.setting_about_us)
        val contactUs: TextView = view.findViewById(R.id.setting_contact_us)
        val termsAndCon: TextView = view.findViewById(R.id.setting_terms_and_con)
        val paymentInst: TextView = view.findViewById(R.id.setting_payment_inst)
        val deliveryInst: TextView = view.findViewById(R.id.setting_delivery_inst)
        val faq: TextView = view.findViewById(R.id.setting_faq)
        val logoutButton: Button = view.findViewById(R.id.setting_logout_button)
        val loginButton: Button = view.findViewById(R.id.setting_login_button)
        val user = userManager.getCurrentUser()
        // The version is the name and the code joined by a dot, so a name of "1.4" with code 12
        // shows "1.4.12".
        appVersionText.text = DeviceFunction.appVersionName + "." + DeviceFunction.appVersionCode
        // Exactly one of the two buttons is visible. The choice is made once, when the view is
        // created, so a login elsewhere shows up only when this view is rebuilt.
        if (user != null) {
            loginButton.visibility = View.GONE
            logoutButton.visibility = View.VISIBLE
        } else {
            loginButton.visibility = View.VISIBLE
            logoutButton.visibility = View.GONE
        }
        aboutUs.setOnClickListener {
            goWebView("https://www.storefront.example/about-us/?app=android")
        }
        contactUs.setOnClickListener {
            goWebView("https://www.storefront.example/contact-us-android/?app=android")
        }
        termsAndCon.setOnClickListener {
            goWebView("https://www.storefront.example/terms-and-conditions/?app=android")
        }
        paymentInst.setOnClickListener {
            goWebView("https://www.storefront.example/payment-instructions/?app=android")
        }
        deliveryInst.setOnClickListener {
            goWebView("https://www.storefront.example/delivery-instructions/?app=android")
        }
        faq.setOnClickListener {
            goWebView("https://www.storefront.example/faqs/?app=android")
        }
        logoutButton.setOnClickListener {
            FancyAlertDialog.Builder(ContextManager.activity)
                .setTitle("Log off")
                .setMessage("Do you really want to log out ?")
                .setNegativeBtnText("Cancel")
                .setPositiveBtnText("Log out")
                .isCancellable(true)
                .OnPositiveClicked {
                    // The user and the cart are cleared before navigating, so both calls have
                    // returned by the time the account screen is shown.
                    userManager.logoutUser()
                    cartManager.emptyCart()
                    val action = AccountSettingFragmentDirections.actionAccountSettingFragmentToAccountFragment()
                    findNavController().navigate(action)
                }
                .OnNegativeClicked {

                }.build()
        }
        loginButton.setOnClickListener {
            // This navigates by action id on the view's controller rather than through the
            // directions class, but it reaches the same login action.
            view.findNavController().navigate(R.id.action_accountSettingFragment_to_login)
        }
        return view
    }

    /**
     * The overlay is hidden by a timer, not by the page loading: it disappears 2000 ms after the
     * tap whether or not the page is ready. Posting to the main looper keeps the dismiss on the UI
     * thread.
     */
    private fun goWebView(webURL: String) {
        HUDManager.show()
        findNavController().navigate(AccountSettingFragmentDirections.actionAccountSettingFragmentToWebViewFragment2(webURL))
        Handler(Looper.getMainLooper()).postDelayed({
            HUDManager.dismiss()
        }, 2000)
    }
}

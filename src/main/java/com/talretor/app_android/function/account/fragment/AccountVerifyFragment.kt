/*
 * Handles the verification step of sign-up. Once the pin is entered, it sends the email, password
 * and code to the register service and acts on the reply. The email and password come from this
 * screen's navigation arguments. A reply with code 0 counts as success and leaves the flow, while
 * any other code clears the pin so the user can retry.
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.navigation.fragment.findNavController
import com.talretor.app_android.R
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.AccountRegisterResponse
import com.talretor.app_android.service.AccountRegisterService
import com.goodiebag.pinview.Pinview
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AccountVerifyFragment : Fragment(){

    /**
     * The arguments are read lazily from the fragment's bundle, so a missing email or password
     * throws when first accessed.
     */
    private val args : AccountVerifyFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_account_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener fires with the whole pin, and each firing starts a new registration
        // request, so entering the code again sends it again.
        requireView().findViewById<Pinview>(R.id.pinView).setPinViewEventListener { pinview, fromUser ->
            val userEmail = args.userEmail
            val userPassword = args.userPassword
            val inputPinCode: String = pinview.value.toString()
            HUDManager.show("loading...")
            registerAction(userEmail, userPassword, inputPinCode)
        }
    }

    private fun registerAction(userEmail: String, userPassword: String, verification: String) {
        ApiClient.getApiClient().create(AccountRegisterService::class.java)
            .register(userEmail, userEmail, userPassword, verification)
            .enqueue(object : Callback<AccountRegisterResponse> {
                override fun onResponse(call: Call<AccountRegisterResponse>, response: Response<AccountRegisterResponse>) {
                    val registerResponse = response.body()
                    // A response is acted on only when the HTTP status is 200 and the body parsed
                    // to a non-null value. Any other response is handled as a failure.
                    if (response.code() == 200 && registerResponse != null) {
                        servicesManager.commonSuccess(response.code(), registerResponse.code)
                        // Within a 200 reply, the body's own code decides the outcome: 0 means the
                        // account was created, and any other value is treated as a wrong code.
                        if (registerResponse.code == 0) {
                            HUDManager.dismiss()
                            AlertManager.show("Successful", "The user has created!", R.color.ThemeColorSuccessGreen, 2000)
                            // The reply can arrive after the view is destroyed. In that case the
                            // alert is still shown but navigation is skipped.
                            if (view == null) return
                            // Two pops remove this screen and the one that navigated here, so the
                            // user lands two steps back.
                            findNavController().popBackStack()
                            findNavController().popBackStack()
                        } else {
                            HUDManager.dismiss()
                            AlertManager.show("Sorry", "The verification code is wrong, please try again!", R.color.ThemeColorMainFront, 2000)
                            if (view == null) return
                            // Clearing the pin lets the user type a fresh code, which fires the
                            // listener again.
                            requireView().findViewById<Pinview>(R.id.pinView).clearValue()
                        }
                    } else {
                        onFailure(call, HttpException(response))
                    }
                }

                override fun onFailure(call: Call<AccountRegisterResponse>, t: Throwable) {
                    AlertManager.showNetError()
                    servicesManager.commonError(t)
                }
            })
    }
}

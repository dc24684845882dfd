/*
 * Runs the sign-up screen: it inflates the form, checks that the password and its confirmation
 * match, then asks the server whether the email is already registered. A code 0 answer starts a
 * second request that sends a verification code, and success there navigates to the verify screen,
 * passing the email and password along. Both requests are queued asynchronously with Retrofit. A
 * non-200 status or an empty body is sent into the same onFailure path as a network error, so both
 * show the network error alert. The back arrow pops the stack, and the login link opens login with
 * origin "register".
 */
package com.talretor.app_android.function.account.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.talretor.app_android.R
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.AccountExistResponse
import com.talretor.app_android.response.AccountVerificationResponse
import com.talretor.app_android.service.AccountExistService
import com.talretor.app_android.service.AccountVerificationService
import com.shashank.sony.fancydialoglib.FancyAlertDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AccountRegisterFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching the inflated view to the fragment manager. The three
        // controls are looked up once here.
        val view = inflater.inflate(R.layout.fragment_account_register, container, false)
        val backButton: ImageView = view.findViewById(R.id.user_register_back_button)
        val toLoginButton: TextView = view.findViewById(R.id.user_register_to_login)
        val signupButton: TextView = view.findViewById(R.id.user_register_signup_button)
        backButton.setOnClickListener {
            findNavController().popBackStack()
        }
        signupButton.setOnClickListener {
            // The fields are read when the button is clicked, not when the view is created, so the
            // values are the ones the user typed last.
            val emailText = requireView().findViewById<EditText>(R.id.register_user_email).text
            val passText = requireView().findViewById<EditText>(R.id.register_user_password).text
            val passConfirmText = requireView().findViewById<EditText>(R.id.register_user_password_confirm).text
            // Only the string contents are compared. For example, "abc" and "abd" go to the
            // mismatch alert, and no request is made.
            if(passText.toString() == passConfirmText.toString()) {
                checkEmailExist(emailText.toString(), passText.toString())
            } else {
                HUDManager.dismiss()
                AlertManager.show("Error", "The password did not match the re-typed password!", R.color.ThemeColorMainFront, 2000)
            }
        }
        toLoginButton.setOnClickListener {
            // "register" replaces the action's default origin of "cart", so the login screen knows
            // it was opened from sign-up.
            val action = AccountRegisterFragmentDirections.actionAccountRegisterFragmentToAccountLoginFragment("register")
            findNavController().navigate(action)
        }
        return view
    }

    /*
     *********************************************************/
    // NetWork Connection (Register)
    /*********************************************************/
    private fun checkEmailExist(email: String, password: String) {
        // The HUD is shown before the request is queued. The network callbacks run later, after
        // this method has returned.
        HUDManager.show()
        val apiAdapter = ApiClient.getApiClient().create(AccountExistService::class.java)
        //  ネットワークから情報を取得する。
        apiAdapter.accountExist(email).enqueue(object: Callback<AccountExistResponse>{
            override fun onFailure(call: Call<AccountExistResponse>, t: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(t)
            }

            override fun onResponse(call: Call<AccountExistResponse>, response: Response<AccountExistResponse>) {
                // レスポンスボディは response に渡ってくる
                val json = response.body()
                // Work continues only on HTTP 200 with a parsed body. Any other status or an empty
                // body is handled as a failure.
                if (response.code() == 200 && json != null) {
                    // Every 200 response with a body goes to servicesManager.commonSuccess first.
                    // After that, only the two app-level codes below are acted on.
                    servicesManager.commonSuccess(response.code(), json.code)
                    // Code 0 means the email is free to use. The password is kept only to be
                    // passed along to the verification step.
                    if (json.code == 0) {
                        // send email to verify
                        sendEmailVerification(email, password)
                    }
                    // Code 106 builds a dialog whose positive button pops back to the previous
                    // screen. Any other code gets no further handling here.
                    if (json.code == 106) {
                        // customize dialog
                        FancyAlertDialog.Builder(ContextManager.activity)
                            .setTitle("Sorry")
                            .setMessage("Current E-Mail has registered!")
                            .setNegativeBtnText("Cancel")
                            .setPositiveBtnText("Back")
                            .isCancellable(true)
                            .OnPositiveClicked { findNavController().popBackStack() }
                            .OnNegativeClicked { }
                            .build()
                    }
                } else {
                    // Any other status, for example 500, is wrapped in HttpException and handled
                    // like a transport failure.
                    onFailure(call, HttpException(response))
                }
            }
        })
    }

    /**
     * This second request runs only after checkEmailExist gets a code 0. It shows the HUD again
     * before queuing.
     */
    fun sendEmailVerification(email: String, password: String) {
        HUDManager.show()
        val apiAdapter = ApiClient.getApiClient().create(AccountVerificationService::class.java)
        //  ネットワークから情報を取得する。
        apiAdapter.sendVerificationToEmail(email).enqueue(object: Callback<AccountVerificationResponse>{
            override fun onFailure(call: Call<AccountVerificationResponse>, t: Throwable) {
                AlertManager.showNetError()
                servicesManager.commonError(t)
            }

            override fun onResponse(call: Call<AccountVerificationResponse>, response: Response<AccountVerificationResponse>) {
                // レスポンスボディは response に渡ってくる
                val json = response.body()
                if (response.code() == 200 && json != null) {
                    servicesManager.commonSuccess(response.code(), json.code)
                    // The alert is shown before the view check, so the user sees it even if
                    // navigation is skipped.
                    AlertManager.showVerifyCodeSend("Verify Code has been send!")
                    // The callback can arrive after the fragment has lost its view. In that case,
                    // navigating would fail, so it returns early.
                    if (view == null) return
                    // The email and password become the verify screen's userEmail and userPassword
                    // arguments.
                    val action = AccountRegisterFragmentDirections.actionAccountRegisterFragmentToAccountVerifyFragment(email, password)
                    findNavController().navigate(action)
                } else {
                    onFailure(call, HttpException(response))
                }
            }
        })
    }
}

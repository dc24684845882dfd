/*
 * Drives the sign-in screen: when the sign-in label is tapped, it reads the email and password
 * fields and posts them through AccountLoginService, and a dialog sends a reset email through
 * AccountForgotService. Both requests are enqueued with Retrofit, so their replies come back later
 * in callbacks and may find the screen's view already gone. A login reply with code 0 hands the
 * user to userManager and pops back to the previous screen. The back arrow also pops, and the
 * register label navigates forward through AccountLoginFragmentDirections.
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
import androidx.navigation.fragment.navArgs

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.input.input
import com.talretor.app_android.R
import com.talretor.app_android.macro.FormatValidator
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.AlertManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.user.UserModel
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.AccountLoginData
import com.talretor.app_android.response.AccountLoginResponse
import com.talretor.app_android.response.AccountForgotResponse
import com.talretor.app_android.service.AccountForgotService
import com.talretor.app_android.service.AccountLoginService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class AccountLoginFragment : Fragment() {

    /**
     * Parsed lazily from the fragment's arguments through AccountLoginFragmentArgs.fromBundle on
     * first access, so a missing key yields "cart".
     */
    val args: AccountLoginFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view : View = inflater.inflate(R.layout.fragment_account_login, container, false)

        val signInButton = view.findViewById<TextView>(R.id.user_signin_button)
        val forgetPasswordButton = view.findViewById<TextView>(R.id.user_login_forget_password)
        val registerButton = view.findViewById<TextView>(R.id.user_login_register)
        view.findViewById<ImageView>(R.id.user_login_back_button).setOnClickListener{
            findNavController().popBackStack()
        }

        // The fields are read at tap time rather than at view creation, so the latest typed text
        // is sent; requireView works here because a tap can only come while the view exists.
        signInButton.setOnClickListener {
            val emailEditText = requireView().findViewById<EditText>(R.id.et_user_email)
            val email = emailEditText.text.toString()

            val passwordEditText = requireView().findViewById<EditText>(R.id.et_user_password)
            val password = passwordEditText.text.toString()

            loginAction(email, password)
        }

        forgetPasswordButton.setOnClickListener{
            MaterialDialog(it.context).show{
                title(R.string.account_forgot_title)
                message(R.string.account_forgot_desc)
                // The callback runs when the positive button is pressed and gets the typed text; a
                // text that fails the format check raises an alert and sends no request.
                input(prefill = "test@test.com") { _, text ->
                    println(text)
                    val emailAddress = text.toString()
                    if(FormatValidator.isEmailValid(emailAddress).not()){
                        AlertManager.show("Error", "Please enter correct email format!", R.color.ThemeColorMainFront)
                    }
                    else {
                        forgotAction(emailAddress)
                    }
                }
                positiveButton(R.string.send)
            }
        }

        registerButton.setOnClickListener{
            findNavController().navigate(AccountLoginFragmentDirections.actionAccountLoginFragmentToAccountRegisterFragment())
        }

        return view
    }

    /**
     * Shows the HUD, then enqueues the login call; Retrofit answers through either onResponse or
     * onFailure below.
     */
    private fun loginAction(email: String, password: String){
        HUDManager.show()
        ApiClient.getApiClient()
            .create(AccountLoginService::class.java)
            .login(email, password)
            .enqueue(object : Callback<AccountLoginResponse> {
                override fun onResponse(call: Call<AccountLoginResponse>, response: Response<AccountLoginResponse>) {
                    val loginResponse: AccountLoginResponse? = response.body()

                    println(response.code())

                    // A non-200 status or an empty body is handled as a failure.
                    // commonSuccess therefore only ever sees 200 responses that have a body.
                    if (response.code() != 200){ onFailure(call, HttpException(response)); return }
                    if (loginResponse == null){ onFailure(call, HttpException(response)); return }

                    // The server status and the body's own code are both passed on before the
                    // body's code is checked below.
                    servicesManager.commonSuccess(response.code(), loginResponse.code)
                    println("【user login】")

                    val userData = loginResponse.data
                    println(userData)

                    // Only a body code of 0 counts as logged in; any other code, e.g. 1, leaves
                    // the user logged out and the screen in place, and this method raises no alert
                    // for it.
                    if (loginResponse.code == 0) {
                        val data: AccountLoginData = loginResponse.data
                        // The UserModel sits two levels deep, inside the AccountLoginData payload
                        // of the response.
                        val user: UserModel = data.data
                        userManager.loginUser(user)
                        // If the reply comes after the view is destroyed, the user is still stored
                        // by loginUser but no navigation is attempted.
                        if (view == null) return
                        findNavController().popBackStack()
                    }
                }

                // Retrofit calls this on transport errors, and onResponse calls it directly with
                // an HttpException for a bad status or an empty body. Every failed path therefore
                // shows the same alert and then passes the throwable to commonError.
                override fun onFailure(call: Call<AccountLoginResponse>, t: Throwable) {
                    AlertManager.show("Sorry", "something error! \nPlease check your email and password!", R.color.ThemeColorMainFront, 2000)
                    servicesManager.commonError(t)
                }
            })
    }

    /**
     * Sends no HUD. A non-200 status or a null body shows a server-error alert and skips
     * commonSuccess. Otherwise commonSuccess runs and the success alert is shown whatever
     * data.code holds.
     */
    fun forgotAction(email: String){
        ApiClient.getApiClient()
            .create(AccountForgotService::class.java)
            .accountForgotPassword(email)
            .enqueue(object: Callback<AccountForgotResponse> {
                override fun onResponse(call: Call<AccountForgotResponse>, response: Response<AccountForgotResponse>) {
                    val data = response.body()

                    if (response.code() != 200 || data == null){
                        AlertManager.show("Server error", "Please again later!", R.color.ThemeColorMainFront, 2000)
                        return
                    }
                    servicesManager.commonSuccess(response.code(), data.code)
                    AlertManager.show("Successful to send reset email", "Please check the your email to reset password!", R.color.ThemeColorSuccessGreen, 2000)
                }

                // Transport failures go only to commonError; this method shows no alert for them.
                override fun onFailure(call: Call<AccountForgotResponse>, t: Throwable) {
                    servicesManager.commonError(t)
                }
            })
    }
}

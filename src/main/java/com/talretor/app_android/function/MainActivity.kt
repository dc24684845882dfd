/*
 * Hosts the app's single activity, which builds a bottom-navigation shell over five navigation
 * graphs and shows or hides the toolbar and bottom bar for each destination. On creation it sends
 * the Firebase messaging token to the backend and fetches remote config. Only when that fetch
 * succeeds does it run the backend version check and the remote enable-flag check. It publishes
 * itself through ContextManager and wires the cart badge and Stripe client into shared managers.
 * It also starts a recurring user-info refresh on a main-looper handler, which onDestroy clears.
 */
package com.talretor.app_android.function

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.talretor.app_android.R
import com.talretor.app_android.config.NetConfig
import com.talretor.app_android.config.kApkUrl
import com.talretor.app_android.function.common.popup.PopupView
import com.talretor.app_android.macro.DeviceFunction
import com.talretor.app_android.macro.compareVersion
import com.talretor.app_android.manager.ContextManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.commonMgr
import com.talretor.app_android.manager.contactManager
import com.talretor.app_android.manager.remoteConfigManager
import com.talretor.app_android.manager.servicesManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.network.ApiClient
import com.talretor.app_android.response.CommonAliveResponse
import com.talretor.app_android.response.CommonFirebaseTokenResponse
import com.talretor.app_android.service.CommonAliveService
import com.talretor.app_android.service.CommonFirebaseTokenService
import com.talretor.app_android.vendor.latipay.LatipayAPI
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.stripe.android.Stripe
import listener.OnInitUiListener
import model.UiConfig
import model.UpdateConfig
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response
import update.UpdateAppUtils

/**
 * Keeps the selected tab's NavController in currentNavController for onSupportNavigateUp, so
 * setupBottomNavigationBar must run first, either from onCreate or from onRestoreInstanceState.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Runs the user-info refresh; its pending runs are removed when the activity is destroyed.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * ContextManager is assigned here, before any asynchronous callback returns, because
     * checkAppEnable later dereferences ContextManager.context with !!; the badge is handed to
     * cartManager before updateBadge reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        Logger.addLogAdapter(AndroidLogAdapter())

        // The token request is asynchronous, and a failed task returns silently. A successful one
        // posts the token once per onCreate, so it posts again whenever the activity is recreated.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(object : OnCompleteListener<String> {
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful) {
                    return
                }

                // Send the FCM registration token to the backend
                val token = task.result
                val api = ApiClient.getApiClient().create(CommonFirebaseTokenService::class.java)
                val call: Call<CommonFirebaseTokenResponse> = api.sendFirebaseToken(token)
                call.enqueue(object : Callback<CommonFirebaseTokenResponse> {
                    override fun onFailure(call: Call<CommonFirebaseTokenResponse>, t: Throwable) {
                        servicesManager.commonError(t)
                    }

                    // Any HTTP response is ignored here, error codes included; only transport
                    // failures reach servicesManager.commonError.
                    override fun onResponse(call: Call<CommonFirebaseTokenResponse>, response: Response<CommonFirebaseTokenResponse>) {
                    }
                })

            }
        })
        // On a fresh start the bar is built here. After recreation onRestoreInstanceState builds
        // it instead, so it is set up once per instance.
        if (savedInstanceState == null) {
            setupBottomNavigationBar()
        }
        val toolbar:Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        ContextManager.context = this
        ContextManager.activity = this

        // On a failed fetch neither check runs. The listener is bound to this activity, so it is
        // dropped if the activity stops before the fetch completes.
        remoteConfigManager.remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this, object : OnCompleteListener<Boolean> {
                override fun onComplete(task: Task<Boolean>) {
                    if (task.isSuccessful) {
                        checkAppVersion()
                        checkAppEnable()
                    }
                }
            });

        LatipayAPI.setup("LATIPAY_API_KEY", "LATIPAY_USER_ID", "LATIPAY_WALLET_ID")
        contactManager.stripe = Stripe(this, NetConfig.stripePublishableKey)

        // setup bottom badge
        cartManager.badge = findViewById<BottomNavigationView>(R.id.bottom_nav_view).getOrCreateBadge(R.id.cart)
        // Renders the cart state into the badge that was just created for the cart tab.
        cartManager.updateBadge()

        handler.postDelayed(object : Runnable {
            override fun run() {
                loadUserInfo()
            }
        }, 30000)

        cartManager.checkProductInfoWithBackend()
    }

    /**
     * Rebuilds the bottom navigation after a restore, because onCreate skips it when
     * savedInstanceState is non-null.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNavigationBar()
    }

    /**
     * This is lateinit, so reading it before setupBottomNavigationBar has run throws.
     */
    private lateinit var currentNavController: LiveData<NavController>

    private fun setupBottomNavigationBar() {
        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)
        val navGraphIds = listOf(R.navigation.home, R.navigation.category, R.navigation.search, R.navigation.cart, R.navigation.account)

        // setup nav controller
        val controller = bottomNavigationView.setupWithNavController(
            navGraphIds = navGraphIds,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = intent
        )

        // show or hide the toolbar and the bottom bar depending on the destination
        controller.observe(this, Observer { navController ->
            setupActionBarWithNavController(navController)
            // Maps each destination id to toolbar and bottom-bar visibility. For example, opening
            // productsDetailFragment shows the toolbar and hides the bottom bar, while tab roots
            // such as homeFragment do the reverse.
            navController.addOnDestinationChangedListener { controller, destination, arguments ->

                when (destination.id) {
                    R.id.homeFragment, R.id.searchFragment, R.id.categoryFragment, R.id.accountFragment -> {
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                        bottomNavigationView.visibility = View.VISIBLE
                    }
                    R.id.productsDetailFragment, R.id.productsDetailFragment3,
                    R.id.productsDetailFragment4, R.id.accountRecProductsDetailFragment,
                    R.id.checkoutResultFragment, R.id.checkoutResultFragment2 -> {
                        findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                        bottomNavigationView.visibility = View.GONE
                    }
                    else -> {
                        // Login and register screens hide both bars, and any destination not
                        // listed above shows both.
                        if (destination.id == R.id.accountLoginFragment || destination.id == R.id.accountRegisterFragment) {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
                            bottomNavigationView.visibility = View.GONE
                        } else {
                            findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE
                            bottomNavigationView.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
        currentNavController = controller
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no controller has been emitted yet or navigateUp has nothing to pop,
        // reporting the up action as not handled.
        return currentNavController.value?.navigateUp() ?: false
    }

    /**
     * Shows a forced update dialog that uses a custom layout and downloads from kApkUrl.
     * minVersion only feeds the title text, and updateContent is passed to the library as the
     * update text.
     */
    private fun setupUpdatePopup(minVersion: String, updateContent: String)  {
        UpdateAppUtils.init(this)
        UpdateAppUtils
            .getInstance()
            .apkUrl(kApkUrl)
            .updateContent(updateContent)
            .updateConfig(
                UpdateConfig(
                    alwaysShowDownLoadDialog = true,
                    force = true,
                    downloadBy = 258
                ))

            .uiConfig(
                UiConfig(
                    uiType = "CUSTOM",
                    customLayoutId = R.layout.view_update_dialog_custom,
                    updateBtnBgColor = Color.parseColor("#EF2143")
                ))

            .setOnInitUiListener(object: OnInitUiListener {
                // Runs on the inflated custom layout. For example, minVersion "2.1.0" gives the
                // title "New Version: V2.1.0", and the version-name view is emptied. A null view
                // or a missing id leaves that part of the layout unchanged.
                override fun onInitUpdateUi(view: View?, updateConfig: UpdateConfig, uiConfig: UiConfig) {
                    val versionName = "New Version: V" + minVersion;
                    if (view != null) {
                        val versionNameView: TextView? = view.findViewById(R.id.tv_update_title)
                        versionNameView?.text = versionName
                    }
                    if (view != null) {
                        val versionCodeView: TextView? = view.findViewById(R.id.tv_version_name)
                        versionCodeView?.text = ""
                    }
                }
            })
            .update()
    }

    /**
     * Shows the HUD, then asks the alive endpoint for pickup settings, the minimum Android version
     * and the update message.
     */
    private fun checkAppVersion() {
        HUDManager.show()
        val api = ApiClient.getApiClient().create(CommonAliveService::class.java)
        val call = api.checkAlive()
        call.enqueue(object : Callback<CommonAliveResponse> {
            override fun onFailure(call: Call<CommonAliveResponse>, t: Throwable) {
                servicesManager.commonError(t)
            }

            override fun onResponse(call: Call<CommonAliveResponse>, response: Response<CommonAliveResponse>) {
                val body = response.body()
                // Only a 200 response with a parsed body updates the pickup settings and checks
                // the version. Other codes are handled as failures and leave them unchanged.
                if (response.code() == 200 && body != null) {
                    servicesManager.commonSuccess(response.code(), body.code)
                    commonMgr.enablePickup = body.data.enable_pickup
                    commonMgr.pickupBranchList = body.data.pickup_branch_list
                    Logger.d(commonMgr.pickupBranchList)

                    val appVersionName = DeviceFunction.appVersionName
                    val backMinVersion = body.data.min_version_android
                    // compareVersion receives the installed version name and the backend minimum.
                    // A true result opens the forced update dialog; a false one lets the app
                    // continue without it.
                    val compareVal = compareVersion(appVersionName, backMinVersion)
                    if (compareVal) {
                        setupUpdatePopup(backMinVersion, body.data.show_msg)
                    }
                } else {
                    // Wrapping the response in an HttpException sends non-200 codes and missing
                    // bodies through the same servicesManager.commonError path as network errors.
                    onFailure(call, HttpException(response))
                }
            }
        })
    }

    /**
     * Reads the activated remote config. Only the exact string "0" blocks the app with a popup
     * that cannot be dismissed; any other value does nothing.
     */
    private fun checkAppEnable() {
        val enable = remoteConfigManager.remoteConfig.getString("android_enable")
        if (enable == "0") {
            // Relies on ContextManager.context having been set in onCreate, and throws if it is
            // null.
            val popupView = PopupView(ContextManager.context!!)
            popupView.setTitle("Maintenance Notice", "Application under maintenance, please try later!")
            popupView.disableDismiss()
            popupView.showPopupWindow()
        }
    }

    /**
     * Each run fetches user info and posts the next run 3 s later on the main looper. After the
     * initial 30 s delay, fetches repeat every 3 s until the activity is destroyed.
     */
    private fun loadUserInfo() {
        userManager.fetchUserInfo()
        handler.postDelayed(object : Runnable {
            override fun run() {
                loadUserInfo()
            }
        }, 3000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending runnable on this handler. This stops both the
        // 30-second first run and the self-rescheduling 3-second loop from firing after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Any touch while a view has focus hides the soft keyboard first. The event is still
     * dispatched normally, so the touched view still receives it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (currentFocus != null) {
            val inputMethodManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }
}

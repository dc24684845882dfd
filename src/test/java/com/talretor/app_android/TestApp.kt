package com.talretor.app_android

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.fragment.NavHostFragment
import backend.BackendStub
import com.talretor.app_android.config.NetConfig
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.manager.CartManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.response.ProductResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.model.user.UserModel
import com.talretor.app_android.vendor.latipay.LatipayRequest
import org.robolectric.Robolectric
import androidx.startup.InitializationProvider
import com.squareup.picasso.PicassoProvider
import com.kaopiz.kprogresshud.KProgressHUD
import com.talretor.app_android.manager.ui.HUDManager
import retrofit2.Retrofit
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL

/** Points the app at the backend stand-in and drives the main looper the way the tests need. */
object TestApp {
    val server: BackendStub by lazy {
        // On a device Retrofit sees the Dalvik VM and answers on the main thread; the JVM under Robolectric is not
        // Dalvik, so Retrofit's platform is picked while the property says so.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Retrofit.Builder()
        System.setProperty("java.vm.name", vm)
        BackendStub.start().also {
            NetConfig.serverHOST = it.url()
            LatipayRequest.LATIPAY_API = it.url() + "v2/transaction"
        }
    }

    /** A fresh start: the server is up and no cart is left in memory from an earlier test. */
    fun reset() {
        server
        // the providers the device starts with the app
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        cartManager = CartManager()
    }

    /** Runs the main looper until [done] holds, while OkHttp and the Latipay thread answer in the background. */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not reached in $timeoutMs ms")
            Thread.sleep(20)
        }
    }

    fun idleFor(ms: Long) = ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS)

    /** Idles the main looper for [ms] of real time, so the answers of that time come in. */
    fun idleRealTime(ms: Long) {
        val end = System.currentTimeMillis() + ms
        idleUntil { System.currentTimeMillis() > end }
    }

    /** Whether the loading HUD is up; its dialog is asked, as it may belong to an earlier test's activity and be off screen. */
    fun hudShown(): Boolean {
        val hud = HUDManager::class.java.getDeclaredField("hud").apply { isAccessible = true }.get(HUDManager)
        return (KProgressHUD::class.java.getDeclaredField("dialog").apply { isAccessible = true }.get(hud) as Dialog?)?.isShowing == true
    }

    fun launchMain(intent: Intent? = null): MainActivity {
        reset()
        val controller = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        val activity = controller.setup().get()
        // a user sees the home page before leaving it: its scenes have come in
        idleUntil { activity.findViewById<RecyclerView>(R.id.home_top_list)?.adapter != null }
        return activity
    }

    /** The controller of the tab that is shown. */
    fun navController(activity: MainActivity): NavController? =
        activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>()
            .firstOrNull { !it.isDetached && it.isAdded }?.navController

    /** A product as the backend stand-in serves it. */
    fun product(id: Int): ProductModel =
        Gson().fromJson(java.net.URL(server.url() + "product/$id/").readText(), ProductResponse::class.java).data

    fun nextStarted(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Every view shown under [root], in layout order. */
    fun views(root: View): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (!v.isShown) return
            out.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Every text on screen, in layout order. */
    fun texts(root: View): List<String> =
        views(root).filter { it is TextView && it.text.isNotBlank() }.map { (it as TextView).text.toString().trim() }

    fun texts(activity: Activity) = texts(activity.window.decorView)

    /** The root views of every window (activities, dialogs, popups). */
    fun windows(): List<View> = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }

    /** The first text shown on screen that is [text] (trimmed), or starts with it if [prefix]. */
    fun MainActivity.find(text: String, prefix: Boolean = false): TextView? = views(window.decorView)
        .firstOrNull { it is TextView && (if (prefix) it.text.startsWith(text) else it.text.toString().trim() == text) } as TextView?

    /** The navigation host of the tab shown. */
    fun MainActivity.host() = supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().first { it.isAdded && !it.isDetached }

    /** Runs the screen changes asked for now, without idling, so no answer comes in meanwhile. */
    fun MainActivity.runNavigation() = host().childFragmentManager.executePendingTransactions()

    /** The destination shown. */
    fun MainActivity.at() = navController(this)?.currentDestination?.id

    fun MainActivity.badge() = findViewById<BottomNavigationView>(R.id.bottom_nav_view).getBadge(R.id.cart)!!.number

    fun MainActivity.text(id: Int) = findViewById<TextView>(id)?.text?.toString()

    /** Picks the bottom-nav tab [id], then idles until [start] is shown if given. */
    fun MainActivity.tab(id: Int, start: Int? = null) {
        findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = id
        if (start != null) idleUntil { at() == start }
    }

    /** A call to the backend stand-in; its JSON answer. */
    fun http(method: String, path: String, body: String? = null, token: String? = null): JsonObject {
        val c = URL(server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("token", it) }
        body?.let { b -> c.doOutput = true; c.outputStream.use { it.write(b.toByteArray()) } }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** Registers a fresh customer (password pw123456) with the PIN the stand-in mailed; their email. */
    fun register(prefix: String): String {
        val email = "$prefix${System.nanoTime()}@example.com"
        http("GET", "account/verification/$email/")
        http("POST", "account/register/", "email=$email&password=pw123456&verification=${BackendStub.pinFor(email)}")
        return email
    }

    /** Logs [email] in as the login screen would. */
    fun logIn(email: String) = userManager.loginUser(Gson().fromJson(
        http("POST", "account/login/", "email=$email&password=pw123456").getAsJsonObject("data")["data"], UserModel::class.java))
}

/*
 * Robolectric tests that drive MainActivity through the account screens by clicking views, typing
 * into fields and waiting on conditions, against BackendStub. The stub holds an account under the
 * email field with password "secret123" and customer id 7, and reveals the PINs it mails. Each
 * test launches the activity afresh. Helpers build the usual path, start then accountTab then
 * openLogin, logIn or openRegister, so a test begins at the screen it checks. Other tests set a
 * 500 answer for one endpoint with answerNext, or leave a screen right after opening it, to check
 * late or failed answers.
 */
package com.talretor.app_android

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.input.getInputField
import com.goodiebag.pinview.Pinview
import com.talretor.app_android.TestApp.hudShown
import com.talretor.app_android.TestApp.idleRealTime
import com.talretor.app_android.TestApp.host
import com.talretor.app_android.TestApp.runNavigation
import com.talretor.app_android.TestApp.at
import com.talretor.app_android.TestApp.http
import com.talretor.app_android.TestApp.idleFor
import com.talretor.app_android.TestApp.idleUntil
import com.talretor.app_android.TestApp.navController
import com.talretor.app_android.TestApp.tab
import com.talretor.app_android.TestApp.text
import com.talretor.app_android.TestApp.texts
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.function.account.adapter.AccountRecProductAdapter
import com.talretor.app_android.function.account.adapter.AccountWishlistAdapter
import com.talretor.app_android.function.account.bean.AccountRecProductList
import com.talretor.app_android.function.account.fragment.AccountFragmentDirections
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.model.product.ProductModel
import com.talretor.app_android.model.user.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import me.drakeet.multitype.MultiTypeAdapter

/** The account tab: login, forgot password, register, account page, orders, settings, logout. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The account the backend already holds: logIn signs in with it, and register tests use it as
     * the address already taken.
     */
    private val email = "customer@example.com"
    private lateinit var main: MainActivity

    private fun click(id: Int) = main.findViewById<View>(id).performClick()
    private fun type(id: Int, value: String) = main.findViewById<EditText>(id).setText(value)
    private fun shows(s: String) = idleUntil { texts(main).contains(s) }

    /** Opens [directions] from the account page; its screen has sent its first request and not had its answer. */
    private fun openAtOnce(directions: NavDirections) {
        // Navigating through the controller skips the account page's click handlers, so the
        // destination and its arguments come straight from the NavDirections.
        main.host().navController.navigate(directions)
        main.runNavigation()
    }

    /** Goes back from the screen shown before the answers to its requests have come in. */
    private fun leaveAtOnce() {
        main.host().navController.popBackStack()
        main.runNavigation()
    }

    /** MainActivity once the home tab has its scenes (a tab switched before that answer makes the home tab throw). */
    private fun start() {
        main = TestApp.launchMain()
    }

    /** The account tab with its page bound. */
    private fun accountTab() {
        start()
        main.tab(R.id.account, R.id.accountFragment)
        // Waiting for the login control's text shows the account page has bound its views before
        // anything is clicked.
        idleUntil { main.text(R.id.login) != null }
    }

    private fun openLogin() {
        click(R.id.login)
        // Also waiting for the email field keeps signIn from typing before the login view is
        // bound.
        idleUntil { main.at() == R.id.accountLoginFragment && main.text(R.id.et_user_email) != null }
    }

    private fun signIn(mail: String, password: String) {
        type(R.id.et_user_email, mail)
        type(R.id.et_user_password, password)
        click(R.id.user_signin_button)
    }

    private fun logIn() {
        openLogin()
        signIn(email, "secret123")
        // The login control shows the signed-in email, which shows the session has taken effect on
        // the account page.
        idleUntil { main.at() == R.id.accountFragment && main.text(R.id.login) == email }
    }

    private fun openRegister(mail: String, password: String, confirm: String) {
        openLogin()
        registerFromLogin(mail, password, confirm)
    }

    private fun registerFromLogin(mail: String, password: String, confirm: String) {
        click(R.id.user_login_register)
        idleUntil { main.at() == R.id.accountRegisterFragment && main.text(R.id.register_user_email) != null }
        type(R.id.register_user_email, mail)
        type(R.id.register_user_password, password)
        type(R.id.register_user_password_confirm, confirm)
        // Only clicks; callers wait for the outcome they expect: the PIN screen, the mismatch
        // message or the taken-email alert.
        click(R.id.user_register_signup_button)
    }

    @Test
    fun logInWithTheSeededAccountShowsItsCreditOnTheAccountPage() {
        accountTab()
        // Guest label first, so the email later shown on the same control proves the login changed
        // it.
        assertEquals("Login", main.text(R.id.login))
        logIn()
        // Compared with the stub's own figure through toString, so the test follows whatever
        // credit the stub seeds.
        idleUntil { main.text(R.id.account_credit_value) == BackendStub.creditOf(email).toString() }
        // 7 is the seeded account's customer id.
        assertEquals(7, userManager.customerID)
    }

    @Test
    fun forgotPasswordChecksTheEmailAndShowsTheSentAlert() {
        accountTab()
        openLogin()
        // The same dialog flow runs twice: a malformed address must get the format alert, and the
        // seeded address must get the sent alert.
        for ((typed, alert) in listOf("not-an-email" to "Please enter correct email format!",
                email to "Successful to send reset email")) {
            click(R.id.user_login_forget_password)
            // Lets the dialog show before it is fetched as the latest one.
            idleFor(100)
            val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
            dialog.getInputField().setText(typed)
            dialog.getActionButton(WhichButton.POSITIVE).performClick()
            shows(alert)
        }
    }

    /** Signs a new email up and waits for the PIN screen; the email. */
    private fun toVerify(): String {
        accountTab()
        // nanoTime makes the address differ from the seeded one and from earlier runs, so sign-up
        // reaches the PIN screen.
        val mail = "new${System.nanoTime()}@example.com"
        openRegister(mail, "pass1234", "pass1234")
        idleUntil { main.at() == R.id.accountVerifyFragment && main.findViewById<Pinview>(R.id.pinView) != null }
        return mail
    }

    @Test
    fun registerWithTheMailedPinThenLogIn() {
        val mail = toVerify()
        // The stub reveals the PIN it would have mailed, so the test can enter the real code.
        val pin = BackendStub.pinFor(mail)!!
        val pinView = main.findViewById<Pinview>(R.id.pinView)
        val field = pinView.getChildAt(0) as EditText
        // a wrong PIN is reported and cleared
        field.setText(if (pin == "0000") "1111" else "0000")
        shows("The verification code is wrong, please try again!")
        assertEquals("", pinView.value)
        // The correct PIN leads back to login, where the new account's password must work.
        field.setText(pin)
        idleUntil { main.at() == R.id.accountLoginFragment && main.text(R.id.et_user_email) != null }
        signIn(mail, "pass1234")
        idleUntil { main.at() == R.id.accountFragment && main.text(R.id.login) == mail }
    }

    @Test
    fun recommendedProductsOpenTheirRemitListAndTheirDetail() {
        accountTab()
        fun cell(name: String): View {
            // Scrolls the account page to position 1 so the nested grid is laid out before its
            // cells are searched.
            main.findViewById<RecyclerView>(R.id.account_page).scrollToPosition(1)
            idleUntil { main.findViewById<RecyclerView>(R.id.item_recyclerview)?.childCount ?: 0 > 0 }
            val grid = main.findViewById<RecyclerView>(R.id.item_recyclerview)
            // first throws if no bound cell has that English name, which fails the test.
            return (0 until grid.childCount).map { grid.getChildAt(it) }.first { it.findViewById<TextView>(R.id.rec_product_name_en).text == name }
        }
        // Ramen's remit rule is on its category, which holds Udon too
        cell("Ramen Noodles").findViewById<View>(R.id.ali_wechat_block).performClick()
        idleUntil { main.at() == R.id.accountRemitProductsListFragment && texts(main).contains("Udon Noodles") }
        // After popping back, cell looks the grid up again, because the account page's views are
        // bound anew.
        navController(main)!!.popBackStack()
        idleUntil { main.findViewById<View>(R.id.account_page) != null }
        cell("Ramen Noodles").performClick()
        idleUntil { main.at() == R.id.accountRecProductsDetailFragment && texts(main).contains("拉面") }
    }

    @Test
    fun ordersListShowsAnOrderMadeThroughTheBackend() {
        // The order is created through the HTTP API with the seeded user's token before the app
        // starts: one line item of quantity 2, totalling 7.00.
        val id = http("POST", "order/", """{"line_items":[{"product_id":101,"quantity":2,"sub_total":"7.00","total":"7.00"}],"shipping_lines":[]}""",
            BackendStub.tokenFor(email)).getAsJsonObject("data")["id"].asString
        accountTab()
        logIn()
        click(R.id.account_order_img)
        idleUntil { main.at() == R.id.accountOrderFragment && main.findViewById<RecyclerView>(R.id.account_order)?.childCount ?: 0 > 0 }
        val row = main.findViewById<RecyclerView>(R.id.account_order).getChildAt(0)
        // The count is "1" because it follows line items, not the quantity 2; the total 7.00 is
        // shown as "$7.00".
        assertEquals(listOf(id, "$7.00", "1"), listOf(R.id.order_id, R.id.order_total, R.id.order_item_count).map { row.findViewById<TextView>(it).text.toString() })
        row.performClick()
        idleUntil { main.at() == R.id.accountOrderItemFragment && main.findViewById<RecyclerView>(R.id.account_order_items)?.adapter != null }
    }

    @Test
    fun aSettingsLinkOpensItsPageInTheWebView() {
        accountTab()
        click(R.id.account_setting_icon)
        idleUntil { main.at() == R.id.accountSettingFragment && main.text(R.id.setting_about_us) != null }
        // Only requires a version string containing a dot, not a particular version.
        assertTrue(main.text(R.id.setting_app_version)!!.contains("."))
        click(R.id.setting_about_us)
        idleUntil { main.at() == R.id.webViewFragment2 && main.findViewById<WebView>(R.id.daikoku_webview) != null }
        // Robolectric's WebView shadow records the last URL the view was asked to load.
        assertEquals("https://www.storefront.example/about-us/?app=android",
            shadowOf(main.findViewById<WebView>(R.id.daikoku_webview)).lastLoadedUrl)
    }

    @Test
    fun logoutFromSettingsReturnsToTheGuestPage() {
        accountTab()
        logIn()
        click(R.id.account_setting_icon)
        idleUntil { main.at() == R.id.accountSettingFragment && main.text(R.id.setting_logout_button) != null }
        click(R.id.setting_logout_button)
        // Confirms the logout dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { main.at() == R.id.accountFragment && main.text(R.id.login) == "Login" }
        // The stored session is cleared, not just the page relabelled.
        assertFalse(userManager.isLogin())
    }

    @Test
    fun aWrongPasswordFromTheCartTabLeavesTheLoginOpenAndTheRightOneGoesBack() {
        start()
        main.tab(R.id.cart, R.id.cartFragment)
        // Checkout sends a guest to login, so the later successful sign-in must return to the
        // cart, not the account page.
        click(R.id.checkout_vip_save_bar)
        idleUntil { main.at() == R.id.accountLoginFragment && main.text(R.id.et_user_email) != null }
        signIn(email, "wrong")
        // A failed login gives no condition to wait on, so the test waits a fixed 1.5 s, then
        // checks that the screen and session are unchanged.
        val end = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals(R.id.accountLoginFragment, main.at())
        assertFalse(userManager.isLogin())
        signIn(email, "secret123")
        idleUntil { main.at() == R.id.cartFragment && userManager.isLogin() }
    }

    @Test
    fun registerRefusesMismatchedPasswordsAndAnEmailAlreadyRegistered() {
        accountTab()
        // The seeded email with unequal passwords: the mismatch is reported first, and the
        // taken-email alert appears only once the confirmation matches.
        openRegister(email, "pass1234", "pass12345")
        shows("The password did not match the re-typed password!")
        type(R.id.register_user_password_confirm, "pass1234")
        click(R.id.user_register_signup_button)
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Current E-Mail has registered!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The alert's positive button leads to the login screen.
        idleUntil { main.at() == R.id.accountLoginFragment }
    }

    @Test
    fun aSessionAnswered402IsLoggedOutByThePeriodicRefresh() {
        main = TestApp.launchMain()
        // The token "expired" is stored directly; 30 s of idle time gives the periodic refresh
        // time to send it and act on the reply.
        userManager.saveUser(UserModel(id = 7, email = email, token = "expired"))
        idleFor(30000)
        idleUntil { !userManager.isLogin() }
    }

    @Test
    fun userManagerWithNoStoredUser() {
        accountTab()
        // Defaults with nobody stored: not logged in, new customer, id 0, credit 0.0, not VIP.
        assertEquals(listOf(false, true, 0, 0.0, false),
            with(userManager) { listOf(isLogin(), isNewCustomer(), customerID, credit, isVIP()) })
        assertEquals("Login", main.text(R.id.login))
    }

    @Test
    fun leavingTheOrdersOrARemitListBeforeItsAnswerStaysOnTheAccountPage() {
        accountTab()
        logIn()
        // Both screens send a request on open; after leaving before it answers and waiting 1.5 s,
        // the account page must still be shown.
        for (directions in listOf(AccountFragmentDirections.actionAccountFragmentToAccountOrderFragment(),
                AccountFragmentDirections.actionAccountFragmentToAccountRemitProductsListFragment(13, "category"))) {
            openAtOnce(directions)
            leaveAtOnce()
            idleRealTime(1500)
            assertEquals(R.id.accountFragment, main.at())
        }
    }

    @Test
    fun leavingSignUpOrLogInBeforeTheirAnswersKeepsTheAppRunning() {
        accountTab()
        val mail = "new${System.nanoTime()}@example.com"
        openRegister(mail, "pass1234", "pass1234")   // the email check, then the PIN mail
        // Leaves during those answers; the late replies must not move the app on to the PIN
        // screen.
        leaveAtOnce()
        idleRealTime(1500)
        assertEquals(R.id.accountLoginFragment, main.at())
        registerFromLogin(mail, "pass1234", "pass1234")
        idleUntil { main.at() == R.id.accountVerifyFragment && main.findViewById<Pinview>(R.id.pinView) != null }
        (main.findViewById<Pinview>(R.id.pinView).getChildAt(0) as EditText).setText(BackendStub.pinFor(mail)!!)
        // Leaves right after entering the correct PIN; the verify reply must not carry the app
        // past the register screen it returns to.
        leaveAtOnce()
        idleRealTime(1500)
        assertEquals(R.id.accountRegisterFragment, main.at())
        leaveAtOnce()
        signIn(mail, "pass1234")
        // Signs in and leaves before the answer; the account page must stay, with the app still
        // running.
        leaveAtOnce()
        idleRealTime(1500)
        assertEquals(R.id.accountFragment, main.at())
    }

    @Test
    fun aRemitListLoadsItsNextPageOnceAndStopsAfterTheLastOne() {
        accountTab()
        // The first page shows 10 rows; one scroll to the end loads the last 3, for 10 + 3 = 13,
        // and a second scroll past the last page must leave 13.
        openAtOnce(AccountFragmentDirections.actionAccountFragmentToAccountRemitProductsListFragment(1, "tag"))
        fun rows() = main.findViewById<RecyclerView>(R.id.cart_remit_product_list)?.adapter?.itemCount ?: 0
        // The smooth scroll and the page request it triggers need both scheduled and real idle
        // time to finish.
        fun scrollToEnd() { main.findViewById<RecyclerView>(R.id.cart_remit_product_list).smoothScrollToPosition(rows() - 1); idleFor(3000); idleRealTime(1000) }
        idleUntil { rows() == 10 }
        scrollToEnd()
        assertEquals(13, rows())   // tag 1 has 13 products
        scrollToEnd()
        assertEquals(13, rows())
    }

    @Test
    fun aServerErrorAnsweringARemitListClosesTheHud() {
        accountTab()
        // Lets the account page's startup work finish before the failure is set up.
        idleRealTime(1000)
        BackendStub.answerNext("tag/product/", 500, "")
        openAtOnce(AccountFragmentDirections.actionAccountFragmentToAccountRemitProductsListFragment(1, "tag"))
        // The HUD is up while the remit list waits; 1.5 s later the 500 reply must have closed it.
        assertTrue(hudShown())
        idleRealTime(1500)
        assertFalse(hudShown())
    }

    @Test
    fun aServerErrorAnsweringThePinIsReportedAndClosesTheHud() {
        val mail = toVerify()
        // Only the register call that submits the PIN gets the 500; the screen must report it and
        // close its HUD.
        BackendStub.answerNext("account/register/", 500, "")
        (main.findViewById<Pinview>(R.id.pinView).getChildAt(0) as EditText).setText(BackendStub.pinFor(mail)!!)
        shows("Server error")
        assertFalse(hudShown())
    }

    @Test
    fun aServerErrorAnsweringTheLogInOrTheEmailCheckIsReportedAndClosesTheHud() {
        accountTab()
        openLogin()
        // The failed login must report "Sorry"; the failed email check below must report "Server
        // error"; each must also close the HUD.
        BackendStub.answerNext("account/login/", 500, "")
        signIn(email, "secret123")
        shows("Sorry")
        assertFalse(hudShown())
        click(R.id.user_login_register)
        idleUntil { main.at() == R.id.accountRegisterFragment && main.text(R.id.register_user_email) != null }
        BackendStub.answerNext("account/exist/", 500, "")
        type(R.id.register_user_email, "new${System.nanoTime()}@example.com")
        type(R.id.register_user_password, "pass1234")
        type(R.id.register_user_password_confirm, "pass1234")
        click(R.id.user_register_signup_button)
        shows("Server error")
        assertFalse(hudShown())
    }

    @Test
    fun eachRecommendationRowKeepsItsOwnGridWhenRebound() {
        start()
        // The lists differ in length, so a grid left with the wrong row's items shows in the
        // comparison.
        val a = listOf(TestApp.product(101))
        val b = listOf(TestApp.product(102), TestApp.product(103))
        val rows = MultiTypeAdapter().apply { register(AccountRecProductList::class.java, AccountRecProductAdapter()) }
        val list = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); adapter = rows }
        fun show(vararg lists: List<ProductModel>) {
            rows.items = lists.map { AccountRecProductList(it) }
            rows.notifyDataSetChanged()
            // A tall exact measure lays out both rows at once, so each has a view holder to
            // inspect.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 20000)
        }
        fun grid(row: Int) = (list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<RecyclerView>(R.id.item_recyclerview).adapter as MultiTypeAdapter).items
        show(a, b)
        // Rebinding in swapped order must replace each row's grid items, not keep the ones bound
        // first.
        show(b, a)
        assertEquals(listOf(b, a), listOf(grid(0), grid(1)))
    }

    @Test
    fun aWishlistCellShowsThePriceBesideTheRegularPrice() {
        start()
        // Price 6.5 must show as "$6.50" beside the regular price, "$8.90".
        val product = TestApp.product(101).copy(price = 6.5)
        // Creates and binds one holder directly, without a RecyclerView, to read the cell's texts.
        val cell = AccountWishlistAdapter(listOf(product)).run { onCreateViewHolder(FrameLayout(main), 0).also { onBindViewHolder(it, 0) } }.itemView
        assertEquals(listOf("$6.50", "$8.90"),
            listOf(R.id.wishlist_product_price, R.id.wishlist_product_regular_price).map { cell.findViewById<TextView>(it).text.toString() })
    }
}

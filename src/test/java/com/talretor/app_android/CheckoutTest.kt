/*
 * Tests checkout from the cart as a logged-in customer, from step one through payment and its
 * result, against BackendStub. Each test registers a customer over HTTP, adds a contact and
 * optionally a paid top-up, logs in, fills the cart and opens it. It then moves through the
 * screens with the nav controller and clicks. Static switches that tests change, Stripe.testPaid
 * and LatipayRequest.LATIPAY_API, are reset in restore() together with any local HTTP servers. Req
 * and latipay() let Latipay's request steps be called directly against queued replies.
 */
package com.talretor.app_android

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import backend.BackendStub
import com.stripe.android.Stripe
import com.stripe.android.view.CardMultilineWidget
import com.sun.net.httpserver.HttpServer
import com.talretor.app_android.TestApp.hudShown
import com.talretor.app_android.TestApp.runNavigation
import com.talretor.app_android.TestApp.find
import com.talretor.app_android.TestApp.http
import com.talretor.app_android.TestApp.idleFor
import com.talretor.app_android.TestApp.idleUntil
import com.talretor.app_android.TestApp.logIn
import com.talretor.app_android.TestApp.navController
import com.talretor.app_android.TestApp.register
import com.talretor.app_android.TestApp.tab
import com.talretor.app_android.TestApp.text
import com.talretor.app_android.TestApp.texts
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.manager.*
import com.talretor.app_android.manager.ui.HUDManager
import com.talretor.app_android.model.payment.TopupLevelModel
import com.talretor.app_android.model.remit.PaymentTypeRemitModel
import com.talretor.app_android.model.user.AccountContactModel
import com.talretor.app_android.model.user.UserModel
import com.talretor.app_android.vendor.latipay.*
import com.tencent.mm.opensdk.modelpay.PayResp
import com.weigan.loopview.LoopView
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.net.InetAddress
import java.net.InetSocketAddress

/** Checkout steps one and two, credit, top-up and the payment screens, reached from the cart as a logged-in customer. */
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    /**
     * Set in start() before each test, so every helper can rely on it.
     */
    private lateinit var main: MainActivity
    /**
     * Read again on each use, so it always refers to the current activity's controller.
     */
    private val nav get() = navController(main)!!
    /**
     * Every server started by latipay() is kept here so restore() can stop it.
     */
    private val servers = mutableListOf<HttpServer>()

    /** A Latipay request whose protected steps the rule tests call directly; it collects the payment results. */
    class Req(a: Activity) : AlipayRequest(a) {
        // One entry is appended per onPaymentCompleted call, in arrival order.
        val results = mutableListOf<Int>()
        fun post() = postOrder()
        // transactionId is set first because the look-up reads it.
        fun lookUp(ref: String) { transactionId = ref; loadPaymentResult() }
        // Fills in the fields a request needs and installs a listener that only records payment
        // results.
        init { amount = "1.0"; merchantReference = "1"; callbackUrl = "cb"; setListener(object : LatipayListener {
            override fun onTransactionCompleted(o: HashMap<String, String>, e: Error?) {}
            override fun onPaymentCompleted(r: Int) { results.add(r) } }) }
    }

    /**
     * A fresh ContactManager is assigned before the launch, so contact, branch and order state
     * does not carry over between tests.
     */
    @Before fun start() { contactManager = ContactManager(); main = TestApp.launchMain() }

    @After fun restore() {
        // Tests that switch Stripe to paid or point Latipay at a local server change shared
        // statics, so these are reset here.
        Stripe.testPaid = false
        LatipayRequest.LATIPAY_API = TestApp.server.url() + "v2/transaction"
        // Stops each server with no grace period.
        servers.forEach { it.stop(0) }
    }

    /**
     * Idles 50 ms before each check, so background work keeps moving between polls.
     */
    private fun until(done: () -> Boolean) = idleUntil { idleFor(50); done() }
    private fun at(dest: Int) = until { nav.currentDestination?.id == dest }
    /**
     * Waits until the view exists and is enabled before clicking, because buttons may stay
     * disabled until data loads.
     */
    private fun click(id: Int) { until { main.findViewById<View>(id)?.isEnabled == true }; main.findViewById<View>(id).performClick() }
    /**
     * Matches by prefix, so texts with trailing detail still count.
     */
    private fun shows(text: String) = until { texts(main).any { it.startsWith(text) } }
    /** Taps the nearest clickable view holding a text starting with [text] (a list cell on its row). */
    private fun tap(text: String) {
        until { main.find(text, prefix = true) != null }
        // Climbs from the matching text to the nearest ancestor with a click listener, usually the
        // list cell.
        var v: View = main.find(text, prefix = true)!!; while (!v.hasOnClickListeners()) v = v.parent as View; v.performClick()
    }
    /**
     * Reads the message of the most recently created AlertDialog, whether or not it is still
     * showing.
     */
    private fun dialogMessage() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
    private fun status(id: Int) = BackendStub.order(id)!!["status"].asString
    /**
     * Rounds each amount to whole cents, so sums like 14.9 compare exactly (1490).
     */
    private fun cents(vararg v: Double) = v.map { Math.round(it * 100) }

    /** Registers a fresh customer with a full contact (credit 110 from a paid top-up if [topup]), logs in, fills the cart, opens it. */
    private fun customer(region: String = "Auckland", topup: Boolean = false, vararg cart: Pair<Int, Int> = arrayOf(101 to 1)): String {
        val email = register("pay")
        val token = BackendStub.tokenFor(email)
        // An empty region leaves the contact without one, which step one then requires.
        http("POST", "account/contact/", "first_name=Ann&last_name=Ng&phone=021&email=$email&street=2 Main St&area=Ponsonby&zipcode=1011&region=$region", token)
        // Creates a 100.00 order for product 900 and marks it paid. This is the top-up that gives
        // the customer credit.
        if (topup) BackendStub.setPaid(http("POST", "order/", """{"line_items":[{"product_id":900,"quantity":1,"total":"100.00"}]}""", token)
            .getAsJsonObject("data")["id"].asString, true)
        logIn(email)
        // The first unit goes in with one call and any remaining units with a second call. For
        // example, 108 to 2 becomes modifyProduct(p, 1) twice.
        for ((id, qty) in cart) TestApp.product(id).let { p -> cartManager.modifyProduct(p, 1); if (qty > 1) cartManager.modifyProduct(p, qty - 1) }
        main.tab(R.id.cart)
        at(R.id.cartFragment)
        return email
    }

    private fun toStepOne() {
        nav.navigate(R.id.action_cartFragment_to_checkoutFragment)    // where the cart's checkout button leads
        at(R.id.checkoutFragment)
        // The first name is filled once the contact has been fetched, so later steps run on a
        // loaded form.
        until { main.text(R.id.checkout_first_name_value)!!.isNotEmpty() }
    }

    private fun toPayment(type: String) {
        toStepOne()
        click(R.id.cart_checkout_next_button); at(R.id.checkoutStepTwoFragment)
        click(R.id.cart_checkout_to_payment1_button); at(R.id.checkoutPaymentOneFragment)
        // Selects the payment type by tapping its list cell.
        tap(type)
    }

    /** Pays at payment one with the terms not ticked: the dialog asks, "Agree" goes on. */
    private fun agreeAndPay() {
        click(R.id.cart_payment1_to_payment2_button)
        // The terms were not ticked, so paying first opens the agreement dialog.
        until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** Pays through WeChat, which answers errCode 0 as after paying; the Latipay stand-in's verdict is [paid]. */
    private fun payByWechat(paid: Boolean): Int {
        val before = BackendStub.lastOrderId()
        agreeAndPay()
        // Waits for a new order whose meta_data records a payment_transaction, meaning the Latipay
        // transaction was made and saved.
        until { BackendStub.lastOrderId() > before && BackendStub.order(BackendStub.lastOrderId())!!["meta_data"].toString().contains("payment_transaction") }
        if (paid) BackendStub.setPaid("${BackendStub.lastOrderId()}", true)
        // Creates WXPayEntryActivity and passes it a success response, as the WeChat app would
        // after returning.
        Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().apply { errCode = 0 })
        // Both outcomes end on the result screen. Its text tells success from failure.
        at(R.id.checkoutResultFragment)
        return BackendStub.lastOrderId()
    }

    private fun region(name: String) {
        click(R.id.checkout_region_value)
        // The region picker is a LoopView in the latest dialog. Its rows follow the order of the
        // list below.
        val loop = ShadowAlertDialog.getLatestAlertDialog().findViewById<LoopView>(R.id.loopView)
        (loop.getChildAt(0) as ViewGroup).getChildAt(listOf("Auckland", "North Island", "South Island").indexOf(name)).performClick()
    }

    @Test
    fun stepOneWithARegionComputesTheFeeAndSavesTheContact() {
        val email = customer(region = "")
        toStepOne()
        region("North Island")
        // North Island costs 9.00.
        assertEquals("$9.00", main.text(R.id.checkout_shipping_fee))
        click(R.id.cart_checkout_next_button)
        at(R.id.checkoutStepTwoFragment)
        until { http("GET", "account/contact/", token = BackendStub.tokenFor(email)).getAsJsonObject("data")["region"].asString == "North Island" }
        // The total is the 8.90 cart plus the 9.00 fee.
        assertEquals("$17.90", main.text(R.id.cart_select_total))
    }

    @Test
    fun requiredFieldsAreCheckedInOrderAndPickupNeedsNoAddress() {
        customer(region = "")
        toStepOne()
        val field = { id: Int, v: String -> main.findViewById<EditText>(id).setText(v) }
        fun refused(msg: String?) {
            // A refusal leaves the screen on step one. Any message is checked only when one is
            // expected.
            click(R.id.cart_checkout_next_button); idleFor(100)
            assertEquals(R.id.checkoutFragment, nav.currentDestination?.id)
            if (msg != null) assertEquals(msg, dialogMessage())
        }
        // The fields are checked in order: region first, then street, email, phone and first name.
        // Each step empties one more field to reach the next message.
        refused("region!")
        field(R.id.checkout_street_value, ""); refused("street!")
        // A bad email is reported as a shown text, not in a dialog.
        field(R.id.checkout_email_value, "ann.example.com"); refused(null); shows("Please enter correct email format!")
        field(R.id.checkout_phone_value, ""); refused("phone!")
        field(R.id.checkout_first_name_value, ""); refused("first name!")
        field(R.id.checkout_first_name_value, "Ann"); field(R.id.checkout_phone_value, "021"); field(R.id.checkout_email_value, "ann@example.com")
        click(R.id.checkout_pickup)
        // Pickup costs nothing and defaults to City Branch.
        assertEquals(listOf("$0.00", "City Branch"), listOf(main.text(R.id.checkout_shipping_fee), contactManager.pickupBranch))
        click(R.id.radioButton_albany_branch)
        click(R.id.cart_checkout_next_button)
        at(R.id.checkoutStepTwoFragment)
        // The order built afterwards names the chosen branch in its note.
        assertTrue(contactManager.createOrder().customer_note.contains("Pick up at Albany Branch"))
    }

    @Test
    fun shippingFeeFollowsRegionAmountAndWeight() {
        customer()
        toStepOne()
        val fee = { name: String -> region(name); main.text(R.id.checkout_shipping_fee) }
        assertEquals("$6.00", main.text(R.id.checkout_shipping_fee))                 // Auckland, below the free amount
        TestApp.product(601).let { cartManager.modifyProduct(it, 1); cartManager.modifyProduct(it, 3) }  // 128.50, 1.4 kg
        assertEquals("$0.00", fee("Auckland")); assertTrue(contactManager.isAuckland)  // over the amount, within the weight
        assertEquals("$9.00", fee("North Island")); assertFalse(contactManager.isAuckland)
        TestApp.product(302).let { cartManager.modifyProduct(it, 1); cartManager.modifyProduct(it, 9) }  // 170.50, 7.4 kg
        // 7.4 kg is 6 whole kg past the first, so the fee is 6 + 6 × 6 = 42.
        assertEquals("$42.00", fee("Auckland"))                                 // 6 + 6 per whole kg past the first
        assertEquals("$84.00", fee("South Island"))                             // below the amount and heavy
    }

    @Test
    fun creditCoveringTheCartPaysWithoutThePaymentScreens() {
        val email = customer(topup = true)
        val before = BackendStub.creditOf(email)
        toStepOne()
        click(R.id.cart_checkout_next_button); at(R.id.checkoutStepTwoFragment)
        // Read at step two, before paying, for the credit check below.
        val total = contactManager.getOrderTotal()
        click(R.id.cart_checkout_to_payment1_button)
        // When credit covers the total, the flow goes straight to the second result screen and
        // skips payment one and two.
        at(R.id.checkoutResultFragment2)
        shows("Payment Successful")
        assertEquals(0, cartManager.countOfCartProduct())
        // The credit falls by exactly the order total.
        assertEquals(before - total, BackendStub.creditOf(email), 0.001)
        assertEquals("Credit", BackendStub.order(BackendStub.lastOrderId())!!["payment_method"].asString)
        assertEquals("processing", status(BackendStub.lastOrderId()))
    }

    @Test
    fun aSelectedTopupLevelReachesPaymentWithItsPriceAndCreditsTheAccount() {
        val email = customer()
        nav.navigate(R.id.action_cartFragment_to_checkoutTopupFragment2)
        // Picks the level whose cell shows 230.0 credits.
        tap("230.0")
        // That level costs 200.00.
        assertEquals("$200.00", main.text(R.id.checkout_topup_total_value))
        click(R.id.cart_checkout_to_payment1_button)
        at(R.id.checkoutPaymentOneFragment)
        until { main.text(R.id.cart_select_total) == "$200.00" }
        tap("WeChat")
        payByWechat(paid = true)
        shows("Payment Successful")
        // A fresh customer starts without credit, so all 230 comes from this top-up.
        assertEquals(230.0, BackendStub.creditOf(email), 0.001)
        assertEquals(1, cartManager.countOfCartProduct())                      // a top-up leaves the cart alone
    }

    @Test
    fun wechatPaidEndsOnSuccessAndUnpaidOnFailure() {
        // Runs once paid and once unpaid, each time with a newly registered customer.
        for (paid in listOf(true, false)) {
            customer()
            toPayment("WeChat")
            val id = payByWechat(paid)
            shows(if (paid) "Payment Successful" else "Payment Error")
            assertEquals(if (paid) "processing" else "pending", status(id))
            // The cart is emptied only on success.
            assertEquals(if (paid) 0 else 1, cartManager.countOfCartProduct())
            // Returns home, so the next round starts from the cart tab again.
            click(R.id.payment_result_backtohome_button)
        }
    }

    @Test
    fun alipayOpensItsGatewayAndUnpaidEndsOnFailure() {
        customer()
        toPayment("Alipay")
        agreeAndPay()
        at(R.id.checkoutResultFragment)
        shows("Payment Error")
        // The payment opened the gateway as an ACTION_VIEW intent to the backend's alipay address.
        val gateway: Intent = TestApp.nextStarted(main)!!
        assertEquals(Intent.ACTION_VIEW, gateway.action)
        assertTrue(gateway.dataString!!.startsWith(TestApp.server.url() + "v2/alipay/"))
        assertEquals("pending", status(BackendStub.lastOrderId()))
        assertEquals(1, cartManager.countOfCartProduct())
    }

    @Test
    fun cardIsCheckedThenDeclinedUnlessPaid() {
        customer()
        toPayment("Credit Card")
        agreeAndPay()
        at(R.id.checkoutPaymentTwoFragment)
        val id = BackendStub.lastOrderId()
        val widget = main.findViewById<CardMultilineWidget>(R.id.card_input_widget)
        fun pay(number: String) {
            listOf(number, "12/35", "123").forEachIndexed { i, v -> (widget.getChildAt(i) as EditText).setText(v) }
            // Waits 300 ms after confirming so any answer can arrive.
            click(R.id.confirm_button); idleFor(300)
        }
        val terms = ShadowAlertDialog.getLatestAlertDialog()
        pay("4242424242424241")
        // The first number is rejected by the widget, which marks its field with an error.
        assertNotNull((widget.getChildAt(0) as EditText).error)
        assertSame(terms, ShadowAlertDialog.getLatestAlertDialog())             // nothing was sent, so no answer
        pay("4242424242424242")
        // With testPaid false, Stripe declines the valid card and the order stays pending.
        assertEquals("Your card was declined.", dialogMessage())
        assertEquals("pending", status(id))
        Stripe.testPaid = true
        pay("4242424242424242")
        at(R.id.checkoutResultFragment)
        shows("Payment Successful")
        // After the paid attempt, the same order becomes processing.
        assertEquals("processing", status(id))
    }

    @Test
    fun paymentOneTakesTheSelectedTypesRemitOffTheTotal() {
        customer(cart = arrayOf(108 to 2, 301 to 3))                            // 22.00 + 10.50 + 6.00 shipping
        toPayment("Alipay")
        val toPay = { main.text(R.id.cart_select_total_remit_discount) }
        // Alipay's remit takes 2.00 off the 38.50 total.
        until { toPay() == "$36.50" }; assertEquals("$38.50", main.text(R.id.cart_select_total))  // $2 per 2 tagged teas
        tap("WeChat"); until { toPay() == "$35.50" }                           // and $0.50 a noodle in Auckland, at most 2
        // Credit Card has no remit. Its remit line is empty and the total is unchanged.
        tap("Credit Card"); until { toPay() == "" }; assertEquals("$38.50", main.text(R.id.cart_select_total))
    }

    @Test
    fun contactManagerTotalsCreditAndOrders() {
        cartManager.modifyProduct(TestApp.product(101), 1)
        contactManager.apply {
            // A fixed contact and fee let the totals be computed without a backend round trip.
            contact = AccountContactModel(street = "2 Main St", region = "Auckland", shipping_regions = emptyList())
            orderShippingFee = 6.0; remitAmount = 2.0; paymentTypeObj = PaymentTypeRemitModel(name = "wechat", display_name = "WeChat")
        }
        // credit first (the remit then ignored), the remit only without credit
        for ((credit, toPay, used) in listOf(Triple(5.0, 9.9, 5.0), Triple(0.0, 12.9, 0.0), Triple(80.0, 0.0, 14.9))) {
            userManager.saveUser(UserModel(id = 7, credit = credit))
            assertEquals(cents(14.9, toPay, used), contactManager.run { cents(getOrderTotal(), orderTotalToPay, orderCreditUsage) })
        }
        // Built with the last credit user saved in the loop.
        val o = contactManager.createOrder()
        // The order carries the contact as billing and shipping, the payment display name, the
        // cart line, the 6.00 shipping line, and a delivery note.
        assertEquals(listOf("2 Main St", "Auckland", "WeChat", 101, 1, "$8.90", "$6.00", true), listOf(o.billing!!.address_1, o.shipping!!.state,
            o.payment_method, o.line_items[0].product_id, o.line_items[0].quantity, o.line_items[0].total, o.shipping_lines[0].total, o.customer_note.contains("Delivery")))
        assertEquals("Credit", contactManager.createOrder(isCredit = true).payment_method)
        contactManager.apply { isTopup = true; topupLevel = TopupLevelModel(amount = 230.0, price = 200.0); topupProduct = TestApp.product(900) }
        // For a top-up the total is the level's price of 200. No credit is used, whatever the
        // balance.
        assertEquals(listOf(200.0, 200.0, 0.0, 200.0), contactManager.run { listOf(getOrderTotal(), orderTotalToPay, orderCreditUsage, totalTopup) })
        val t = contactManager.createTopupOrder()
        // A top-up order has product 900, no billing and zero shipping.
        assertEquals(listOf(900, 1, "$200.00", "$0.00", null, "WeChat"),
            listOf(t.line_items[0].product_id, t.line_items[0].quantity, t.line_items[0].total, t.shipping_lines[0].total, t.billing, t.payment_method))
    }

    /** Leaves the screen shown (as back does) before any answer comes in. */
    private fun leave() { nav.popBackStack(); main.runNavigation() }

    /** Takes [action] with nothing idled after it, so the new screen's first request is still unanswered. */
    private fun opened(action: Int) { nav.navigate(action); main.runNavigation() }

    /** Whether a 500 answer to [path] after [start] ends the loading HUD with the error banner. */
    private fun endsWithError(path: String, start: () -> Unit): Boolean {
        // Only the next request to path fails.
        BackendStub.answerNext(path, 500, "")
        start()
        // runCatching turns a timeout into false instead of failing the test, so callers can
        // collect every path that hangs.
        val ok = runCatching { idleUntil(3000) { idleFor(50); !hudShown() && texts(main).contains("Server error") } }.isSuccess
        // The HUD is cleared and the banner given time to go, so the next check starts clean.
        HUDManager.dismiss(); idleFor(2500)                                     // the banner goes
        return ok
    }

    @Test
    fun aServerErrorAnswerEndsTheLoadingWithAnError() {
        customer()
        // Every path whose error left the loading open is collected, so one assertion reports them
        // all.
        val hung = mutableListOf<String>()
        fun check(path: String, start: () -> Unit) { if (!endsWithError(path, start)) hung.add(path) }
        check("topup/list/") { nav.navigate(R.id.action_cartFragment_to_checkoutTopupFragment2) }
        nav.popBackStack(); at(R.id.cartFragment)
        check("account/contact/") { nav.navigate(R.id.action_cartFragment_to_checkoutFragment) }
        nav.popBackStack(); at(R.id.cartFragment)
        toStepOne()
        // On step one, the next button updates the contact, so the same path fails here.
        check("account/contact/") { click(R.id.cart_checkout_next_button) }      // the contact's update
        at(R.id.checkoutStepTwoFragment)
        check("remit/calc/") { click(R.id.cart_checkout_to_payment1_button) }
        // The remit failure leaves payment one half loaded, so the test returns to step two and
        // enters payment one again.
        nav.popBackStack(); at(R.id.checkoutStepTwoFragment)
        click(R.id.cart_checkout_to_payment1_button); at(R.id.checkoutPaymentOneFragment)
        tap("Credit Card")
        // The first attempt fails on creating the order.
        check("order/") { agreeAndPay() }
        // The second attempt gets past the order and fails on the card payment intent.
        check("payment/stripe/create-payment-intent/") { agreeAndPay() }
        assertEquals(listOf<String>(), hung)
    }

    @Test
    fun noPaymentTypeOfferedLeavesTheTotalWithoutRemit() {
        customer()
        toStepOne()
        click(R.id.cart_checkout_next_button); at(R.id.checkoutStepTwoFragment)
        // An empty data list means no payment type has a remit.
        BackendStub.answerNext("remit/calc/", 200, """{"code":0,"msg":"","data":[]}""")
        click(R.id.cart_checkout_to_payment1_button); at(R.id.checkoutPaymentOneFragment)
        until { main.text(R.id.cart_select_total_remit_discount) == "" }       // the answer came: no remit
        assertEquals("$14.90", main.text(R.id.cart_select_total))
        assertFalse(hudShown())
    }

    @Test
    fun deliveryTappedBeforeTheContactAnswersGetsItsFeeLater() {
        customer()
        opened(R.id.action_cartFragment_to_checkoutFragment)
        // Tapped before the contact has arrived.
        main.findViewById<View>(R.id.checkout_delivery).performClick()
        until { main.text(R.id.checkout_first_name_value)!!.isNotEmpty() }
        // The Auckland delivery fee is still applied once the contact arrives.
        assertEquals("$6.00", main.text(R.id.checkout_shipping_fee))
    }

    @Test
    fun stepOneLeftBeforeTheContactAnswers() {
        customer()
        opened(R.id.action_cartFragment_to_checkoutFragment)
        leave()
        // The contact answer is still handled after the screen was left, and it does not move the
        // app away from the cart.
        until { contactManager.contact != null }
        at(R.id.cartFragment)
    }

    @Test
    fun pickupAgainShowsTheBranchChosenBefore() {
        customer()
        toStepOne()
        click(R.id.checkout_pickup); click(R.id.radioButton_albany_branch)
        click(R.id.checkout_delivery); click(R.id.checkout_pickup)
        // Switching to delivery and back keeps Albany, and its radio button is checked again.
        assertEquals("Albany Branch", contactManager.pickupBranch)
        assertTrue(main.findViewById<RadioButton>(R.id.radioButton_albany_branch).isChecked)
    }

    @Test
    fun creditCheckoutEndsOnAServerErrorAndFinishesWhenLeftEarly() {
        customer(topup = true)
        toStepOne()
        click(R.id.cart_checkout_next_button); at(R.id.checkoutStepTwoFragment)
        // filterNot keeps the paths whose 500 did not end the loading. Each click retries after
        // the previous error, and each time the failure comes one step later in the order,
        // credit-usage and finish sequence.
        assertEquals(listOf<String>(), listOf("order/", "payment/credit-usage/", "payment/callback/finish/")
            .filterNot { endsWithError(it) { click(R.id.cart_checkout_to_payment1_button) } })
        click(R.id.cart_checkout_to_payment1_button)
        // Leaves as soon as the credit payment starts.
        leave()
        // The credit payment still finishes after the screen was left: the cart empties and the
        // order is processing.
        until { cartManager.countOfCartProduct() == 0 }
        assertEquals("processing", status(BackendStub.lastOrderId()))
        at(R.id.checkoutFragment)
    }

    @Test
    fun cardOrderLeftBeforeItIsCreated() {
        customer()
        toPayment("Credit Card")
        val before = BackendStub.lastOrderId()
        agreeAndPay()
        leave()
        // Waits until the order created after leaving is the one contactManager holds.
        until { BackendStub.lastOrderId() > before && contactManager.order?.id == BackendStub.lastOrderId() }
        at(R.id.checkoutStepTwoFragment)
        // Leaving did not leave the loading HUD up.
        assertFalse(hudShown())
    }

    /** Pays at payment one through WeChat; Latipay has it paid, but WeChat has not answered yet. */
    private fun wechatPaidUnanswered() {
        val before = BackendStub.lastOrderId()
        agreeAndPay()
        until { BackendStub.lastOrderId() > before && BackendStub.order(BackendStub.lastOrderId())!!["meta_data"].toString().contains("payment_transaction") }
        // The order is marked paid but WeChat has not answered, so the app has not yet checked the
        // result.
        BackendStub.setPaid("${BackendStub.lastOrderId()}", true)
    }

    private fun wechatAnswers() = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get().onResp(PayResp().apply { errCode = 0 })

    @Test
    fun wechatPaidAfterPaymentOneWasLeftStillEmptiesTheCart() {
        customer()
        toPayment("WeChat")
        wechatPaidUnanswered()
        leave()
        // WeChat answers after payment one was left.
        wechatAnswers()
        // The paid order still empties the cart.
        until { cartManager.countOfCartProduct() == 0 }
        at(R.id.checkoutStepTwoFragment)
    }

    @Test
    fun creditUsageRefusedAfterAWechatPaymentEndsTheLoading() {
        // Two of 603 and one of 601 cost more than the 110 of credit, so part of the total is paid
        // by WeChat and the rest by credit.
        customer(topup = true, cart = arrayOf(603 to 2, 601 to 1))             // more than the credit of 110
        toPayment("WeChat")
        wechatPaidUnanswered()
        assertTrue(endsWithError("payment/credit-usage/") { wechatAnswers() })
    }

    /** At payment two with a valid card filled in, which Stripe takes as paid. */
    private fun cardReady() {
        customer()
        toPayment("Credit Card")
        agreeAndPay()
        at(R.id.checkoutPaymentTwoFragment)
        val widget = main.findViewById<CardMultilineWidget>(R.id.card_input_widget)
        listOf("4242424242424242", "12/35", "123").forEachIndexed { i, v -> (widget.getChildAt(i) as EditText).setText(v) }
        // From here on, Stripe reports card payments as paid.
        Stripe.testPaid = true
    }

    @Test
    fun cardPaidButRefusedByTheServerEndsOnFailure() {
        cardReady()
        // Stripe succeeds, but the server refuses the payment callback.
        BackendStub.answerNext("payment/callback/stripe/", 500, "")
        click(R.id.confirm_button)
        at(R.id.checkoutResultFragment)
        shows("Payment Error")
    }

    @Test
    fun cardPaidAfterPaymentTwoWasLeft() {
        cardReady()
        val id = BackendStub.lastOrderId()
        // Clicked without waiting for the button, then left at once.
        main.findViewById<View>(R.id.confirm_button).performClick()
        leave()
        // The order still becomes processing and the HUD goes away.
        until { status(id) == "processing" && !hudShown() }
        at(R.id.checkoutPaymentOneFragment)
    }

    /** A Latipay answering each request with the next of [replies] ("HOST" = its own address). */
    private fun latipay(vararg replies: String): Req {
        // Replies are handed out in order, one per request.
        val queue = ArrayDeque(replies.toList())
        // Binds to loopback on port 0, so the system picks a free port.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also { servers.add(it) }
        val host = "http://127.0.0.1:${server.address.port}"
        // Each request takes the next reply and replaces HOST with this server's own URL, so
        // host_url points back here.
        server.createContext("/") { ex -> val b = queue.removeFirst().replace("HOST", host).toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong()); ex.responseBody.use { it.write(b) } }
        server.start()
        // Points Latipay's requests at this server until restore() resets the address.
        LatipayRequest.LATIPAY_API = "$host/v2/transaction"
        return Req(main)
    }

    /**
     * Returns null if posting the order succeeds, or the exception's message if it is refused.
     */
    private fun refusal(r: Req) = try { r.post(); null } catch (e: Exception) { e.message }

    @Test
    fun latipaySignsOrdersAndChecksEveryReply() {
        assertEquals("f7bc83f430538424b13298e6aa6fb143ef4d59a14946175997479dbc2d1a3cd8",     // HMAC-SHA256 test vector
            Utils.signature("The quick brown fox jumps over the lazy dog", "key"))
        LatipayAPI.setup("WRONG_KEY", "LATIPAY_USER_ID", "LATIPAY_WALLET_ID")                  // the stand-in checks the signature
        // With the wrong key, the backend answers code 1 with invalid signature.
        assertEquals("Unexpected result: code 1.0 message invalid signature", refusal(Req(main)))
        val ok = """{"code":0,"host_url":"HOST/gw","nonce":"n1"}"""
        // Single-reply cases fail on the first request. Two-reply cases pass the first, then fail
        // on the second.
        for ((replies, refused) in listOf(listOf("""{"code":215}""") to "Wechat App ID is invalid",
                listOf("""{"code":3,"message":"bad wallet"}""") to "code 3.0 message bad wallet",
                listOf("""{"code":0,"host_url":"HOST"}""") to "nonce is null",
                listOf("""{"code":0,"host_url":"","nonce":"n1"}""") to "host_url is empty",
                listOf(ok, """{"code":4,"message":"bad nonce"}""") to "code 4.0 message bad nonce",
                listOf(ok, """{"code":0,"gatewaydata":{},"paydata":{"orderId":"L1"}}""") to "gatewaydata is empty",
                listOf(ok, """{"code":0,"gatewaydata":{"url":"u"},"paydata":{}}""") to "paydata is empty",
                listOf(ok, """{"code":0,"gatewaydata":{"url":"u"},"paydata":{"amount":"1"}}""") to "orderId is null",
                listOf(ok, """{"code":0,"gatewaydata":{"qr":"u"},"paydata":{"orderId":"L1"}}""") to "gatewaydata for alipay is wrong"))
            // Only the end of each message is compared, and the expected text is given as the
            // assertion message.
            assertTrue(refused, refusal(latipay(*replies.toTypedArray()))!!.endsWith(refused))
    }

    @Test
    fun paymentResultLookUpMapsTheStatus() {
        for ((reply, status) in listOf("""{"code":0,"status":"paid"}""" to PaymentStatus.PAID,
                """{"code":0,"status":"pending"}""" to PaymentStatus.NEED_QUERY_SERVER, """{"code":0,"status":"unpaid"}""" to PaymentStatus.UNPAID,
                """{"code":1,"status":"paid"}""" to PaymentStatus.UNPAID, "not json" to PaymentStatus.NEED_QUERY_SERVER,
                "" to PaymentStatus.NEED_QUERY_SERVER)) {                        // "": no server answers, the look-up fails
            val r = latipay(reply)
            // The server is stopped and taken out of the list, so restore() does not stop it
            // again.
            if (reply.isEmpty()) servers.removeAt(servers.lastIndex).stop(0)
            r.lookUp("42")
            // Waits for the listener to report, since the look-up runs in the background.
            until { r.results.isNotEmpty() }
            assertEquals(reply, listOf(status), r.results)
        }
    }
}

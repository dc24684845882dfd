/*
 * Robolectric tests that launch MainActivity, open the cart tab and check what it shows against
 * the state of cartManager, the badge and BackendStub. Some tests drive the real views with
 * clicks, drags and popups. Others call cartManager or the list adapters directly. Every helper
 * reads main, so each test first assigns it from TestApp.launchMain(). Steps that start
 * asynchronous work are followed by idleUntil or idleFor, so the assertions run after the UI or
 * the backend answer has caught up.
 */
package com.talretor.app_android

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.talretor.app_android.TestApp.host
import com.talretor.app_android.TestApp.hudShown
import com.talretor.app_android.TestApp.runNavigation
import com.talretor.app_android.TestApp.at
import com.talretor.app_android.TestApp.badge
import com.talretor.app_android.TestApp.idleFor
import com.talretor.app_android.TestApp.idleUntil
import com.talretor.app_android.TestApp.logIn
import com.talretor.app_android.TestApp.navController
import com.talretor.app_android.TestApp.product
import com.talretor.app_android.TestApp.register
import com.talretor.app_android.TestApp.tab
import com.talretor.app_android.TestApp.texts
import com.talretor.app_android.TestApp.views
import com.talretor.app_android.TestApp.windows
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.function.cart.adapter.CartProductListAdapter
import com.talretor.app_android.function.cart.adapter.CartRecProductAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutPaymentTypeListAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutProductListAdapter
import com.talretor.app_android.function.cart.adapter.CheckoutTopupListAdapter
import com.talretor.app_android.function.cart.bean.CartProductList
import com.talretor.app_android.function.cart.bean.CheckoutProductList
import com.talretor.app_android.function.cart.bean.PaymentTypeRemitList
import com.talretor.app_android.function.cart.bean.TopupCreditsList
import com.talretor.app_android.function.cart.fragment.CartRemitProductsListFragment
import com.talretor.app_android.function.common.interfaces.CellClickListener
import com.talretor.app_android.function.home.bean.SceneRecProductList
import com.talretor.app_android.manager.CartManager
import com.talretor.app_android.manager.ShareManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.model.payment.TopupLevelModel
import com.talretor.app_android.model.remit.PaymentTypeRemitModel
import com.talretor.app_android.model.user.UserModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The cart tab: adding, the list and its totals, keeping the cart, checkout from it, and CartManager's rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class CartTest {
    /**
     * Helpers read this property, so it must be assigned from TestApp.launchMain() before any of
     * them is called. A second launch in the same test replaces it.
     */
    private lateinit var main: MainActivity

    /**
     * Collects every view under root that has the id, not just the first one. Popups pass their
     * own window root in place of the activity's decor view.
     */
    private fun shown(id: Int, root: View = main.window.decorView) = views(root).filter { it.id == id }
    /** The view [id] in the cart row titled [name]. */
    private fun inRow(name: String, id: Int): View {
        // Starts at the first title whose text equals name exactly. If no row shows that name,
        // first throws.
        var v = shown(R.id.cart_list_product_title).first { (it as TextView).text == name }
        // Climbs only as far as the nearest ancestor whose subtree holds id. That way the result
        // comes from this product's row and not from a neighbouring row that has the same view
        // ids.
        while (v.findViewById<View>(id) == null) v = v.parent as View
        return v.findViewById(id)
    }
    /** The texts of the popup window that shows the button [id], once shown, and that button. */
    private fun popup(id: Int): Pair<List<String>, View> {
        // Searches all windows again on each call, because the popup may only appear after idling.
        // It returns null until some window shows the button.
        fun find() = windows().firstOrNull { shown(id, it).isNotEmpty() }
        idleUntil { find() != null }
        // The texts and the button are taken from the same window that was found once the wait
        // ended.
        return texts(find()!!) to shown(id, find()!!).first()
    }
    /**
     * Reads the label exactly as displayed, for example "$24.30", so the assertions also check the
     * currency formatting.
     */
    private fun total() = main.findViewById<TextView>(R.id.cart_select_total).text.toString()
    /**
     * Clicks without idling, so callers wait for the result themselves.
     */
    private fun checkout() = main.findViewById<View>(R.id.cart_checkout_button).performClick()
    /**
     * Adds one unit per modifyProduct call, so each unit passes the stock and promo checks. The
     * call returns the cart's own entry, and the !! throws if even the first unit was refused. For
     * example, add(101, 2) makes two calls and returns an entry holding 2.
     */
    private fun add(id: Int, qty: Int = 1) = product(id).let { p -> repeat(qty) { cartManager.modifyProduct(p, 1) }; cartManager.getProductById(id)!! }
    /** The shown tab's navigation host. */
    /** Opens the remit product list from the Hojicha Tea row (its remit rule targets tag 1, 13 products) and makes it start loading. */
    private fun openRemitList(): CartRemitProductsListFragment {
        // Puts a product in the cart before the tab opens, so the row and its remit link exist
        // once the list has loaded.
        add(108)
        main.tab(R.id.cart, R.id.cartFragment)
        idleUntil { shown(R.id.cart_list_product_title).isNotEmpty() }
        inRow("Hojicha Tea", R.id.ali_wechat_redirect).performClick()
        // Runs the pending navigation without idling. The fragment's first load is therefore still
        // unanswered when it is returned, which the leaving test relies on.
        main.runNavigation()
        // The cast fails if the navigation did not end on the remit list.
        return main.host().childFragmentManager.primaryNavigationFragment as CartRemitProductsListFragment
    }
    /** A finger drags the list up at its end and lets go without a fling, so scrolling stops there. */
    private fun dragAtEnd(list: RecyclerView) {
        val x = list.width / 2f
        // The events are spaced 1000 ms apart. The finger goes down at y 800 and moves up to 500
        // and then 200, so the content is pulled toward its end, and it lifts where it stopped.
        listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 200f)
            .forEachIndexed { i, (action, y) -> list.dispatchTouchEvent(MotionEvent.obtain(0, i * 1000L, action, x, y, 0)) }
    }
    /** Two rows of [binder] are made, then bound: each row's nested list holds its own list of [lists]. */
    private fun <T : Any> twoRows(binder: ItemViewBinder<T, *>, rows: List<T>, lists: List<List<Any>>) {
        // The outer adapter holds one item per row, and the binder is registered for the class of
        // the first row.
        val outer = MultiTypeAdapter(rows)
        outer.register(rows[0].javaClass, binder)
        val parent = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main) }
        // All holders are created before any of them is bound. If the binder shared one nested
        // list between rows, the last bind would overwrite the earlier rows and the assertion
        // below would fail.
        val holders = rows.indices.map { outer.createViewHolder(parent, outer.getItemViewType(it)) }
        holders.forEachIndexed { i, h -> outer.bindViewHolder(h, i) }
        // Each row's nested item_recyclerview adapter must hold exactly its own list, in row
        // order.
        assertEquals(lists, holders.map { (it.itemView.findViewById<RecyclerView>(R.id.item_recyclerview).adapter as MultiTypeAdapter).items })
    }

    @Test
    fun addTwoRecommendedProductsAndChangeAQuantity() {
        main = TestApp.launchMain()
        main.tab(R.id.cart, R.id.cartFragment)
        idleUntil { shown(R.id.rec_product_addtocart_img).size >= 2 }
        shown(R.id.rec_product_addtocart_img).take(2).forEach { it.performClick() }   // Green Tea $8.90, Chrysanthemum Tea $6.50
        idleUntil { shown(R.id.cart_list_product_title).size == 2 }
        // One tap on plus takes Green Tea to 2 units. The subtotal is 2 × 8.90 = 17.80, the total
        // is 17.80 + 6.50 = 24.30, and the badge counts units: 2 + 1 = 3.
        inRow("Green Tea", R.id.cart_list_plus).performClick()
        // Gives the row and the totals time to redraw before they are read.
        idleFor(600)
        assertEquals("2", (inRow("Green Tea", R.id.cart_list_cart_qty_input) as TextView).text)
        assertEquals("$17.80", (inRow("Green Tea", R.id.subtotal_value) as TextView).text)
        assertEquals("$24.30", total())
        assertEquals(3, main.badge())
        inRow("Chrysanthemum Tea", R.id.cart_list_minus).performClick()   // the last unit leaves the cart
        idleFor(600)
        // Only Green Tea is left, so the total falls back to its subtotal and the badge to its 2
        // units.
        assertEquals(listOf("Green Tea"), shown(R.id.cart_list_product_title).map { (it as TextView).text.toString() })
        assertEquals("$17.80", total())
        assertEquals(2, main.badge())
    }

    @Test
    fun theCartIsKeptAcrossARestartRefreshedAndUploaded() {
        main = TestApp.launchMain()
        val tea = product(101)
        // The renamed copy has the same id as the real product, so both calls add to one entry of
        // 2 units.
        cartManager.modifyProduct(tea.copy(name = "Old Tea"), 1)
        cartManager.modifyProduct(tea, 1)
        main = TestApp.launchMain()   // a new start: a fresh CartManager reads what was kept
        assertEquals(2, main.badge())
        main.tab(R.id.cart, R.id.cartFragment)
        idleUntil { shown(R.id.cart_list_product_title).isNotEmpty() }
        // After the restart the row shows the product's current name, not the kept "Old Tea", so
        // the kept entry was refreshed.
        assertEquals("Green Tea", (inRow("Green Tea", R.id.cart_list_product_title) as TextView).text)
        assertEquals("$17.80", total())
        // Waits until the stub's cart for this user holds the entry with cart_qty 2, which shows
        // the restored cart was sent to the backend.
        idleUntil { BackendStub.cartOf(0)?.get(0)?.asJsonObject?.get("cart_qty")?.asInt == 2 }
    }

    @Test
    fun checkoutSendsAGuestToLoginAndACustomerToCheckoutStepOne() {
        main = TestApp.launchMain()
        add(101)
        main.tab(R.id.cart, R.id.cartFragment)
        // With no one logged in, checkout leads to the login screen.
        checkout()
        idleUntil { main.at() == R.id.accountLoginFragment }
        logIn(register("cart"))   // a fresh customer: not VIP, no credit
        // Goes back from the login screen to the cart, now as the new customer.
        navController(main)!!.popBackStack()
        idleUntil { main.at() == R.id.cartFragment }
        checkout()
        val (vip, pay) = popup(R.id.popup_btn3_confirm)   // not a VIP: the top-up prompt with this cart's VIP saving
        // The saving is 10% of the single Green Tea at $8.90.
        assertTrue(vip.contains("Top up your account to become a VIP and save $0.89 on this order."))
        pay.performClick()
        idleUntil { main.at() == R.id.checkoutFragment }
    }

    @Test
    fun checkoutReportsProductsShortOfStock() {
        main = TestApp.launchMain()
        logIn(register("cart"))
        add(101)
        repeat(3) { cartManager.modifyProduct(product(102).copy(stock_quantity = 9), 1) }   // the backend has 2 left
        main.tab(R.id.cart, R.id.cartFragment)
        checkout()
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The message has the form "<name> only left [ <stock> ]", using the backend's stock and
        // not the local stock_quantity of 9.
        assertEquals("Jasmine Tea only left [ 2 ]", shadowOf(dialog).message.toString())
        idleFor(500)
        // Half a second later the screen is still the cart, so checkout did not go ahead.
        assertEquals(R.id.cartFragment, main.at())
    }

    @Test
    fun stockAndPromoLimitsStopAdding() {
        main = TestApp.launchMain()
        val jasmine = product(102)   // 2 in stock
        // With 2 in stock, the first two single-unit adds return true.
        assertTrue(cartManager.modifyProduct(jasmine, 1) && cartManager.modifyProduct(jasmine, 1))
        // The third add returns false and leaves the quantity at 2.
        assertFalse(cartManager.modifyProduct(jasmine, 1))
        assertEquals(2, cartManager.getProduct(jasmine)!!.cart_qty)
        idleFor(100)
        // The refusal is reported as a toast-style text, which appears after a short idle.
        assertTrue(texts(main).contains("No more stock!"))
        val matcha = product(105).copy(stock_quantity = 5)   // its promo allows 1 per order
        assertTrue(cartManager.modifyProduct(matcha, 1))
        assertFalse(cartManager.modifyProduct(matcha, 1))
    }

    @Test
    fun selectionWeightAndPreorderDetection() {
        main = TestApp.launchMain()
        // Two units of 101 and one of 103 weigh 0.65 together. After 103 is deselected, 0.4
        // remains, so 103 accounts for 0.25.
        add(101, 2)
        val oolong = add(103)
        assertEquals(0.65, cartManager.getCartWeight(), 1e-9)
        cartManager.selectProduct(oolong, false)
        assertFalse(cartManager.isSelectAll)
        // Only the selected lines count: 2 units of 101 at 8.90 give the 17.8 total and the 0.4
        // weight.
        assertEquals(2, cartManager.countOfCartItem())
        assertEquals(17.8, cartManager.cartTotal, 1e-9)
        assertEquals(0.4, cartManager.getCartWeight(), 1e-9)
        assertEquals(listOf(101), cartManager.toPay.map { it.id })
        cartManager.selectAll(true)
        // Selecting everything again brings the badge back to all 3 units.
        assertEquals(3, main.badge())

        assertFalse(cartManager.existPreorder())
        cartManager.addToCart(product(110))   // a preorder product asks first
        val (ask, accept) = popup(R.id.popup_btn2_confirm)
        assertTrue(ask.contains("Pre-order item"))
        // Nothing is added while the pre-order question is open.
        assertNull(cartManager.getProductById(110))
        accept.performClick()
        assertTrue(cartManager.existPreorder())
        // Deselecting the pre-order product makes existPreorder false, so the check looks only at
        // selected lines.
        cartManager.selectProduct(product(110), false)
        assertFalse(cartManager.existPreorder())
    }

    @Test
    fun totalsDiscountsAndVipSavingFollowThePromoKinds() {
        main = TestApp.launchMain()   // a guest counts as a new customer
        val m = cartManager
        val oolong = add(103, 3)   // 2 for $20: 2 x 10.00 + 1 x 12.00
        // Three units at the regular 12.00 would cost 36.00. The promo price is 32.00, so the
        // discount is 4.00.
        assertEquals(32.0, m.getSubTotal(oolong), 1e-9); assertEquals(4.0, m.getSubTotalDiscount(oolong), 1e-9)
        val black = add(104, 2)   // buy 2 get 1 free: 3 go out for the price of 2
        // The discount of 7.5 equals the price of the free third unit, since 15.0 buys the three
        // units.
        assertEquals(3, m.getOrderQty(black)); assertEquals(15.0, m.getSubTotal(black), 1e-9); assertEquals(7.5, m.getSubTotalDiscount(black), 1e-9)
        assertEquals(7.9, m.getSubTotal(add(102)), 1e-9)   // special price
        assertEquals(10.0, m.getSubTotal(add(106, 2)), 1e-9)   // any 3 of the rule at $4: 2 are not enough ...
        add(107)
        assertEquals(8.0, m.getSubTotal(m.getProductById(106)!!), 1e-9)   // ... a third of another product is
        val tea = add(101)
        // The totals include the third rule product at 4.0: 32 + 15 + 7.9 + 8 + 4 + 8.9 = 75.8.
        assertEquals(75.8, m.cartTotal, 1e-9)
        assertEquals(17.1, m.cartDiscount, 1e-9)
        assertEquals(0.89, m.cartVIPDiscount, 1e-9)   // 10% of regular price, promo items excepted

        val fish = add(602)   // new-customer price 29.90
        assertEquals(29.9, m.getSubTotal(fish), 1e-9)
        userManager.saveUser(UserModel(id = 7))   // not a new customer: regular price and a VIP saving
        // For a customer who is not new, the regular 39.90 applies, and the VIP saving is 10% of
        // it.
        assertEquals(39.9, m.getSubTotal(fish), 1e-9); assertEquals(3.99, m.getSubTotalVIPDiscount(fish), 1e-9)
        userManager.saveUser(UserModel(id = 7, isVIP = true))   // a VIP pays 90% of regular price
        assertEquals(8.0, m.getSubTotal(tea), 1e-9)
    }

    @Test
    fun eachRowOfANestedListShowsItsOwnItems() {
        main = TestApp.launchMain()
        // The listener does nothing. It is set only because these binders take one.
        val click = object : CellClickListener { override fun onCellClickListener() {}; override fun onCellClickListener(position: Int) {} }
        val (p, q) = listOf(product(101)) to listOf(product(102))
        // The check is repeated for each adapter type, each time with two rows whose nested lists
        // differ.
        twoRows(CartProductListAdapter().apply { setCellClickListener(click) }, listOf(CartProductList(p), CartProductList(q)), listOf(p, q))
        twoRows(CartRecProductAdapter().apply { setCellClickListener(click) }, listOf(SceneRecProductList(p), SceneRecProductList(q)), listOf(p, q))
        twoRows(CheckoutProductListAdapter(), listOf(CheckoutProductList(p), CheckoutProductList(q)), listOf(p, q))
        val (t, u) = listOf(TopupLevelModel(id = 1)) to listOf(TopupLevelModel(id = 2))
        twoRows(CheckoutTopupListAdapter().apply { setCellClickListener(click) }, listOf(TopupCreditsList(t), TopupCreditsList(u)), listOf(t, u))
        val (a, b) = listOf(PaymentTypeRemitModel(id = 1)) to listOf(PaymentTypeRemitModel(id = 2))
        twoRows(CheckoutPaymentTypeListAdapter().apply { setCellClickListener(click) }, listOf(PaymentTypeRemitList(a), PaymentTypeRemitList(b)), listOf(a, b))
    }

    @Test
    fun theRemitListAsksForEachNextPageOnceAndNoneAfterAShortPage() {
        main = TestApp.launchMain()
        openRemitList()
        val list = main.findViewById<RecyclerView>(R.id.cart_remit_product_list)
        // The first page holds 10 of the 13 products.
        idleUntil { list.adapter?.itemCount == 10 }
        // Scrolls to the last loaded item and waits, so the drag below happens at the end of the
        // list.
        list.scrollToPosition(9)
        idleFor(300)
        dragAtEnd(list)
        dragAtEnd(list)   // again, before page 2 has come in
        // Exactly 10 + 3 items arrive. A second request for page 2 would have added its products
        // again.
        idleUntil { list.adapter?.itemCount == 13 }
        list.scrollToPosition(12)
        idleFor(300)
        dragAtEnd(list)   // page 2 was short: the last one
        idleFor(1000)
        // After the short last page, dragging at the end asks for nothing more, so the count stays
        // at 13.
        assertEquals(13, list.adapter?.itemCount)
    }

    @Test
    fun leavingTheRemitListBeforeItsProductsArrive() {
        main = TestApp.launchMain()
        val remit = openRemitList()
        // Leaves the remit list before its first answer has been handled.
        navController(main)!!.popBackStack()
        main.runNavigation()
        // The answer still arrives and sets the adapter on the fragment that was left, without
        // leaving the cart screen.
        idleUntil { remit.cartRemitProductListAdapter != null }
        assertEquals(R.id.cartFragment, main.at())
    }

    @Test
    fun aServerErrorAnsweringTheRemitListOrTheRecommendationsClosesTheHud() {
        main = TestApp.launchMain()
        // Only the next request to this path gets the 500. Later requests are answered normally.
        BackendStub.answerNext("tag/product/", 500, "")
        openRemitList()
        // The loading HUD is up as soon as the list opens, before the failing answer is handled.
        assertTrue(hudShown())
        idleUntil { !hudShown() }
        // Returning to the cart reloads the recommendations, and that request gets the 500 this
        // time.
        BackendStub.answerNext("product/recommend/", 500, "")
        navController(main)!!.popBackStack()
        main.runNavigation()
        assertTrue(hudShown())
        idleUntil { !hudShown() }
    }

    @Test
    fun acceptingThePreorderNoticeAtCheckoutClosesIt() {
        main = TestApp.launchMain()
        logIn(register("cart"))
        add(110)   // a preorder product
        main.tab(R.id.cart, R.id.cartFragment)
        checkout()
        // At checkout the pre-order notice comes first, and its confirm button is tapped.
        popup(R.id.popup_btn2_confirm).second.performClick()
        // The second popup is the VIP top-up prompt, so the notice has been replaced.
        popup(R.id.popup_btn3_confirm)
        idleFor(1000)
        // After a second, no window still shows the pre-order notice's button.
        assertTrue(windows().none { shown(R.id.popup_btn2_confirm, it).isNotEmpty() })
    }

    @Test
    fun aNewCartManagerWithNothingStoredChecksItsEmptyCartWithTheBackend() {
        main = TestApp.launchMain()
        // Removes the kept cart, so the new CartManager below starts with nothing stored.
        ShareManager().remove("app.cart")   // as before anything was ever kept
        // With nothing stored, the quantity check is built from an empty list of ids.
        assertEquals(mapOf("ids" to emptyList<String>()), CartManager().checkQtyWithBackend())
        // Removed again, so the second manager also starts with nothing stored.
        ShareManager().remove("app.cart")
        CartManager().checkProductInfoWithBackend()
        // Lets the backend request run, so a failure in handling its answer would surface during
        // this test.
        idleFor(1000)
    }
}

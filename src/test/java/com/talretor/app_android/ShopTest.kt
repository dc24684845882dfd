/*
 * Walks MainActivity's shopping screens over BackendStub's seeded catalogue. Most tests call start
 * and then move with tap, scroll, tab and popBackStack, asserting row counts of RecyclerViews by
 * id and the destination from main.at(). The main field, set by start, is read by every helper, so
 * start must run before them. answered queues one backend answer and waits for the loading HUD to
 * close. nestedItems binds the home and detail adapters in a detached RecyclerView to compare each
 * row's nested items.
 */
package com.talretor.app_android

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SearchView
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.rishabhharit.roundedimageview.RoundedImageView
import com.talretor.app_android.TestApp.hudShown
import com.talretor.app_android.TestApp.runNavigation
import com.talretor.app_android.TestApp.at
import com.talretor.app_android.TestApp.badge
import com.talretor.app_android.TestApp.find
import com.talretor.app_android.TestApp.idleFor
import com.talretor.app_android.TestApp.idleUntil
import com.talretor.app_android.TestApp.navController
import com.talretor.app_android.TestApp.product
import com.talretor.app_android.TestApp.tab
import com.talretor.app_android.TestApp.texts
import com.talretor.app_android.TestApp.windows
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.function.category.adapter.ProductsDetailRelatedProductAdapter
import com.talretor.app_android.function.category.bean.ProductRelatedProductList
import com.talretor.app_android.function.home.adapter.HomeBrandAdapter
import com.talretor.app_android.function.home.adapter.HomeQRCodeAdapter
import com.talretor.app_android.function.home.adapter.HomeRecProductAdapter
import com.talretor.app_android.function.home.adapter.HomeSectionAdapter
import com.talretor.app_android.function.home.adapter.HomeSlidesProductAdapter
import com.talretor.app_android.function.home.adapter.RecProductAdapter
import com.talretor.app_android.function.home.bean.QRCode
import com.talretor.app_android.function.home.bean.QRCodeList
import com.talretor.app_android.function.home.bean.RecProductList
import com.talretor.app_android.function.home.bean.SceneBrandList
import com.talretor.app_android.function.home.bean.SceneRecProductList
import com.talretor.app_android.function.home.bean.SceneSectionList
import com.talretor.app_android.function.home.bean.SceneSlideProductList
import com.talretor.app_android.manager.SearchHistoryManager
import com.talretor.app_android.manager.cartManager
import com.talretor.app_android.manager.promoManager
import com.talretor.app_android.manager.userManager
import com.talretor.app_android.model.product.BrandModel
import com.talretor.app_android.model.scene.SceneSectionModel
import com.talretor.app_android.model.user.UserModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Home, product lists by tag, brand or category, product detail, search. */
@RunWith(RobolectricTestRunner::class)
class ShopTest {
    /**
     * lateinit: any helper used before start throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    private fun start() {
        main = TestApp.launchMain()
        // "Hot Sale" appears only once home's scenes are bound, so it marks a loaded home.
        idleUntil { texts(main).contains("Hot Sale") }
    }

    private fun list(id: Int) = main.findViewById<RecyclerView>(id)
    /**
     * Gives 0 when the list is not on screen or has no adapter yet, so a wait on a count also
     * waits for the screen to appear.
     */
    private fun rows(id: Int) = list(id)?.adapter?.itemCount ?: 0

    /** Taps the list row that shows [text]. */
    private fun tap(text: String) {
        // On failure, the message lists every text on screen to show what was there instead.
        var v: View = main.find(text) ?: throw AssertionError("no $text in " + texts(main))
        // Climbs to the view whose parent is the RecyclerView, the row's item view, so the click
        // lands on the row rather than on the text inside it.
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
    }

    /** Scrolls the list to its end as a user would and waits for the answer to what that asks. */
    private fun scrollToEnd(id: Int) {
        // A smooth scroll to the last row triggers the end-of-list load the way a user's swipe
        // does; the 3 s give both the scroll and the next page's answer time.
        list(id).smoothScrollToPosition(rows(id) - 1)
        idleFor(3000)
    }

    /**
     * scrollToPosition jumps without animation; 300 ms lets the rows at that position be laid out.
     */
    private fun scroll(id: Int, row: Int) { list(id).scrollToPosition(row); idleFor(300) }

    /** Waits for the detail page and shows its row [row]. */
    private fun detailRow(row: Int) {
        // Scrolling an empty list does nothing, so the rows must arrive first.
        idleUntil { rows(R.id.product_detail_page) > 0 }
        scroll(R.id.product_detail_page, row)
    }

    /**
     * Popping the back stack returns to home, and the wait for "Hot Sale" confirms it rebuilt.
     */
    private fun backHome() { navController(main)!!.popBackStack(); idleUntil { texts(main).contains("Hot Sale") } }

    @Test
    fun homeShowsTheSeededScenesAndItsTapsOpenTheirScreens() {
        start()
        assertTrue(texts(main).containsAll(listOf("Home", "Preorder", "Snacks", "Hot Sale", "健康")))
        // The branch names sit in home row 7, and the product list with Manuka Honey in row 4.
        scroll(R.id.home_page, 7)
        assertTrue(texts(main).containsAll(listOf("City Branch", "Albany Branch")))
        scroll(R.id.home_page, 4)
        tap("Manuka Honey")
        detailRow(1)
        // From home the detail is productsDetailFragment4; from a category it is
        // productsDetailFragment, as checked further down.
        assertEquals(R.id.productsDetailFragment4, main.at())
        assertTrue(texts(main).contains("\$59.00"))

        backHome()
        // submit=true fires the search at once; "Noodles" matches 3 products.
        main.findViewById<SearchView>(R.id.home_searchView).setQuery("Noodles", true)
        idleUntil { rows(R.id.product_list) == 3 }
        assertEquals(R.id.searchResultsFragment2, main.at())

        backHome()
        main.findViewById<View>(R.id.home_customer_service).performClick()
        // 2.5 s of idle time gives the customer-service tap room to reach the web view.
        idleFor(2500)
        assertEquals(R.id.webViewFragment, main.at())
    }

    /** The promo popup's image, if the popup's window is shown. */
    private fun promoImage(): View? {
        // Depth-first search for imageView4 in each window's root; null when no window holds it.
        fun byId(v: View): View? = if (v.id == R.id.imageView4) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { byId(g.getChildAt(it)) } }
        return windows().firstNotNullOfOrNull { byId(it) }
    }

    @Test
    fun thePromoPopupShowsOnEveryThirdEntryOfHomeAndOpensItsTarget() {
        // A copy of the seeded config, with home_popup_image_url pointing at the test server's
        // promo image.
        val console = java.io.File.createTempFile("remote", ".properties")
        console.writeText(javaClass.getResource("/firebase/remote_config.properties")!!.readText()
            .replace("home_popup_image_url=", "home_popup_image_url=${TestApp.server.url()}images/promo.png"))
        System.setProperty("firebase.remoteconfig.file", console.path)
        // The property is cleared right after start, even if start fails.
        try { start() } finally { System.clearProperty("firebase.remoteconfig.file") }
        assertEquals(null, promoImage())   // the first entry counts 2 of home_popup_times=3
        tap("Hot Sale")
        idleUntil { main.at() == R.id.homeProductsListFragment }
        // Returning home is the next entry, which raises the count from 2 to 3 and shows the
        // popup.
        backHome()
        promoImage()!!.performClick()   // target: category (tag list) 1
        idleUntil { rows(R.id.home_product_list) == 10 }
        assertEquals(R.id.homeProductsListFragment, main.at())
    }

    @Test
    fun aTagListLoadsItsNextPageOnScrollAndStopsAfterTheLastOne() {
        start()
        tap("Hot Sale")
        // The first page of a tag list has 10 rows. Tag 1's 13 products need one more page of 3,
        // and a further scroll to the end adds nothing.
        idleUntil { rows(R.id.home_product_list) == 10 }
        scrollToEnd(R.id.home_product_list)
        idleUntil { rows(R.id.home_product_list) == 13 }   // tag 1 has 13 products
        scrollToEnd(R.id.home_product_list)
        assertEquals(13, rows(R.id.home_product_list))

        backHome()
        scroll(R.id.home_page, 6)
        main.findViewById<RecyclerView>(R.id.item_recyclerview_home_brand).getChildAt(3).performClick()   // Pure South
        // The brand in position 3 has 3 products.
        idleUntil { rows(R.id.home_product_list) == 3 }
        tap("Fish Oil Capsules")
        detailRow(1)
        assertEquals(R.id.productsDetailFragment4, main.at())
        assertTrue(texts(main).contains("\$39.90"))
    }

    @Test
    fun theDetailShowsPricesAndRelatedProductsAddsToTheCartAndBuysNow() {
        start()
        scroll(R.id.home_page, 4)
        tap("Green Tea")
        detailRow(1)
        assertTrue(texts(main).containsAll(listOf("价格", "\$8.90", "会员价", "\$8.00")))
        main.findViewById<Button>(R.id.product_detail_addtocart_button).performClick()
        // The cart badge counts the one item added.
        assertEquals(1, main.badge())

        // Row 8 of the detail page holds the related products.
        detailRow(8)
        tap("Jasmine Tea")   // a related product, with a special price and low stock
        // The stock notice is in detail row 0, the prices in row 1.
        detailRow(0)
        assertTrue(texts(main).contains("Low stock"))
        detailRow(1)
        assertTrue(texts(main).containsAll(listOf("原价", "\$9.50", "特价", "\$7.90")))
        main.findViewById<Button>(R.id.product_detail_buynow_button).performClick()
        idleUntil { main.at() == R.id.cartFragment }
        assertEquals(2, main.badge())
        // Buy now adds product 102 after 101 and opens the cart, so the badge reads 2.
        assertEquals(listOf(101, 102), cartManager.fetchCart().products.map { it.id })
    }

    @Test
    fun aSubCategoryListLoadsItsSecondPageAndAddsToTheCart() {
        start()
        main.tab(R.id.category)
        idleUntil { rows(R.id.sub_category_list) == 3 }   // Food: Tea, Snacks, Noodles
        // Beauty has 2 sub-categories and Food 3, so each count shows which major category is
        // selected.
        tap("Beauty")
        idleUntil { rows(R.id.sub_category_list) == 2 }
        tap("Food")
        idleUntil { rows(R.id.sub_category_list) == 3 }
        list(R.id.sub_category_list).getChildAt(0).performClick()
        idleUntil { rows(R.id.product_list) == 10 }
        scrollToEnd(R.id.product_list)
        idleUntil { rows(R.id.product_list) == 12 }   // Tea has 12 products
        scrollToEnd(R.id.product_list)
        assertEquals(12, rows(R.id.product_list))

        // getChildAt indexes laid-out children, not adapter positions, so the list is scrolled to
        // the top first to make child 0 the first product.
        scroll(R.id.product_list, 0)
        list(R.id.product_list).getChildAt(0).findViewById<Button>(R.id.add_to_cart_button).performClick()
        assertEquals(1, main.badge())
        tap("Green Tea")
        detailRow(1)
        // Reached from a category, the detail is productsDetailFragment, not the Fragment4
        // destination used from home.
        assertEquals(R.id.productsDetailFragment, main.at())
        assertTrue(texts(main).contains("\$8.90"))
    }

    @Test
    fun aSearchShowsTheMatchingProductsAndKeepsTheKeyword() {
        start()
        main.tab(R.id.search)
        // Six hot keywords fill the tag cloud.
        idleUntil { rows(R.id.tag_cloud_list) == 6 }
        main.findViewById<SearchView>(R.id.searchView).setQuery("Honey", true)
        idleUntil { rows(R.id.product_list) == 1 }
        assertTrue(texts(main).contains("Manuka Honey"))
        list(R.id.product_list).getChildAt(0).findViewById<Button>(R.id.add_to_cart_button).performClick()
        assertEquals(1, main.badge())

        navController(main)!!.popBackStack()
        // Back on the search screen, the history holds the one submitted keyword, "Honey".
        idleUntil { rows(R.id.search_history_list) == 1 }
        tap("Noodles")   // a hot keyword
        idleUntil { rows(R.id.product_list) == 3 }
        navController(main)!!.popBackStack()
        idleUntil { rows(R.id.search_history_list) == 2 }
        // The history keeps the oldest keyword first, so child 0 below is "Honey", whose search
        // gives 1 row.
        assertEquals(listOf("Honey", "Noodles"), SearchHistoryManager().searchHistoryList)
        list(R.id.search_history_list).getChildAt(0).performClick()
        idleUntil { rows(R.id.product_list) == 1 }
        tap("Manuka Honey")
        detailRow(1)
        assertEquals(R.id.productsDetailFragment4, main.at())
    }

    @Test
    fun searchHistoryKeepsTheLatestTwelveUntilCleaned() {
        start()
        val history = SearchHistoryManager()
        for (i in 1..13) history.addKeyword("k$i")
        // 13 keywords into a 12-slot history drop the oldest, k1, and keep k2 to k13 in order.
        assertEquals((2..13).map { "k$it" }, history.searchHistoryList)
        history.clean()
        assertEquals(emptyList<String>(), history.searchHistoryList)
    }

    /** [label, price, special label, special price] as PromoManager sets them for product [id]. */
    private fun promo(id: Int): List<String> {
        // Four throwaway TextViews and a RoundedImageView receive what setPromo writes; their
        // texts come back in argument order.
        val v = List(4) { TextView(main) }
        promoManager.setPromo(product(id), v[0], v[1], v[2], v[3], RoundedImageView(main, null))
        return v.map { it.text.toString() }
    }

    @Test
    fun promoPricesAndLabelsFollowThePromoKindAndTheCustomer() {
        start()
        assertEquals(listOf("价格", "\$8.90", "会员价", "\$8.00"), promo(101))          // no promo: regular and VIP price
        assertEquals(listOf("原价", "\$9.50", "特价", "\$7.90"), promo(102))            // special price
        assertEquals(listOf("单价", "\$12.00", "2个价格\nfor", "\$10.00"), promo(103))  // 2 for $20
        assertEquals(listOf("原价", "\$7.50", "特价", "\$7.50"), promo(104))            // buy 2 get 1: the cart's price
        assertEquals(listOf("单价", "\$5.00", "任意满3件\nmore than 3", "\$4.00"), promo(106))   // any 3
        assertEquals(listOf("原价", "\$15.00", "新客价", "\$9.90"), promo(105))          // new customer, no one logged in
        assertEquals("\$39.90", promo(602)[3])   // any-1 new customer price needs the product in the cart
        // Once product 602 is in the cart, its new-customer price replaces the regular one.
        cartManager.modifyProduct(product(602), 1)
        assertEquals(listOf("原价", "\$39.90", "新客价", "\$29.90"), promo(602))

        // A logged-in VIP who is not a new customer gets the regular and VIP pair for 105; 102's
        // special price does not depend on the customer.
        userManager.saveUser(UserModel(id = 7, isVIP = true, new_customer = false))
        assertEquals(listOf("价格", "\$15.00", "会员价", "\$13.50"), promo(105))         // not new: regular and VIP price
        assertEquals(listOf("原价", "\$9.50", "特价", "\$7.90"), promo(102))
    }

    /** Taps the scene [name] in the home top list. */
    private fun scene(name: String) {
        // Only laid-out children are searched; first throws if no child shows [name].
        val top = list(R.id.home_top_list)
        (0 until top.childCount).map { top.getChildAt(it) }.first { name in texts(it) }.performClick()
    }

    @Test
    fun leavingAScreenBeforeItsAnswerCrashesNothing() {
        start()
        tap("Hot Sale"); main.runNavigation(); main.tab(R.id.search)   // the tag list
        idleUntil { rows(R.id.tag_cloud_list) == 6 }
        main.findViewById<SearchView>(R.id.searchView).setQuery("Tea", true); main.runNavigation(); main.tab(R.id.category)   // search results
        idleUntil { rows(R.id.sub_category_list) == 3 }
        list(R.id.sub_category_list).getChildAt(0).performClick(); main.runNavigation(); main.tab(R.id.home)   // a category's products
        idleUntil { rows(R.id.home_product_list) == 10 }
        navController(main)!!.popBackStack(); main.runNavigation(); main.tab(R.id.category)   // home's scenes
        idleUntil { rows(R.id.product_list) == 10 }
        navController(main)!!.popBackStack(); main.runNavigation(); main.tab(R.id.home)   // the categories
        idleUntil { texts(main).contains("Hot Sale") }
        scene("Snacks"); main.tab(R.id.search)   // a scene's detail
        // Switching tabs right after tapping the scene leaves its answer to arrive 2 s later on a
        // screen that is gone.
        idleFor(2000)
        main.tab(R.id.category)
        idleUntil { rows(R.id.sub_category_list) == 3 }
        main.tab(R.id.home)
        idleUntil { texts(main).contains("Hot Sale") }
    }

    /** The next request to [path] is answered [status] [body] while [open] runs; the loading HUD goes and list [empty] stays empty. */
    private fun answered(path: String, empty: Int? = null, status: Int = 500, body: String = "", open: () -> Unit) {
        BackendStub.answerNext(path, status, body)
        open()
        idleUntil { !hudShown() }
        // The path is the assertion message, so a failure names the request whose list was not
        // empty.
        if (empty != null) assertEquals(path, 0, rows(empty))
    }

    @Test
    fun anErrorAnswerHidesTheLoadingHudAndAnEmptyCategoryListShowsNothing() {
        start()
        // Tapping Snacks, Preorder and Home in the top list asks for scenes 11, 10 and 9.
        answered("scene/11/") { scene("Snacks") }
        answered("scene/10/") { scene("Preorder") }
        answered("scene/9/") { scene("Home") }
        main.tab(R.id.search); idleUntil { rows(R.id.tag_cloud_list) == 6 }
        // Coming back to the home tab asks for the scene list, whose failure must still close the
        // HUD; the next round trip reloads home normally.
        answered("scene/") { main.tab(R.id.home) }
        main.tab(R.id.search); main.tab(R.id.home); idleUntil { texts(main).contains("Hot Sale") }
        scroll(R.id.home_page, 4)
        answered("product/", R.id.product_detail_page) { tap("Manuka Honey") }
        backHome()
        answered("tag/product/", R.id.home_product_list) { tap("Hot Sale") }

        answered("category", R.id.major_category_list) { main.tab(R.id.category) }
        main.tab(R.id.home)
        // A 200 answer with an empty data array must leave the major category list empty, just
        // like the 500 before it; the next visit loads normally.
        answered("category", R.id.major_category_list, 200, """{"code":0,"msg":"ok","data":[]}""") { main.tab(R.id.category) }
        main.tab(R.id.home); main.tab(R.id.category); idleUntil { rows(R.id.sub_category_list) == 3 }
        answered("category/product/", R.id.product_list) { list(R.id.sub_category_list).getChildAt(0).performClick() }

        answered("search/keyword/hot", R.id.tag_cloud_list) { main.tab(R.id.search) }
        answered("search/Tea", R.id.product_list) { main.findViewById<SearchView>(R.id.searchView).setQuery("Tea", true) }
    }

    /** Scrolls list [id] from its top to its end, up a little and to its end again before the stand-in (held by its lock) answers. */
    private fun scrollToEndTwice(id: Int) {
        scroll(id, 0)
        // Both scrolls to the end happen while this thread holds the lock on BackendStub's class,
        // so the second one comes before the first page request is answered.
        synchronized(BackendStub::class.java) {
            scrollToEnd(id)
            list(id).smoothScrollBy(0, -300); idleFor(1000)
            scrollToEnd(id)
        }
        idleUntil { rows(id) > 10 }
        // Half a second of real time, then of virtual time, lets any repeated answer land before
        // the caller counts rows.
        Thread.sleep(500); idleFor(500)
    }

    /** Scrolls list [id] of 10 rows to its end while the stand-in answers [path] with an error, then as it should. */
    private fun nextPageAfterAnError(id: Int, path: String) {
        idleUntil { rows(id) == 10 }
        answered(path) { scrollToEnd(id) }
        // A failed next-page answer adds no rows, so a later scroll must ask for that page again.
        assertEquals(10, rows(id))
        scrollToEndTwice(id)
    }

    @Test
    fun aListAsksForItsNextPageOnceWhileItIsOnItsWay() {
        start()
        tap("Hot Sale")
        nextPageAfterAnError(R.id.home_product_list, "tag/product/")
        // Exactly 13 shows the second page of tag 1 was added once.
        assertEquals(13, rows(R.id.home_product_list))

        main.tab(R.id.category)
        idleUntil { rows(R.id.sub_category_list) == 3 }
        list(R.id.sub_category_list).getChildAt(0).performClick()
        nextPageAfterAnError(R.id.product_list, "category/product/")
        assertEquals(12, rows(R.id.product_list))

        main.tab(R.id.search)
        idleUntil { rows(R.id.tag_cloud_list) == 6 }
        main.findViewById<SearchView>(R.id.searchView).setQuery("Tea", true)
        nextPageAfterAnError(R.id.product_list, "search/Tea")
        assertEquals(13, rows(R.id.product_list))   // 12 teas and the tea cookies
        scrollToEnd(R.id.product_list)   // after the short last page
        assertEquals(13, rows(R.id.product_list))
    }

    /** The outer list [nestedItems] laid out last. */
    private lateinit var lastRows: RecyclerView

    /** Lays out one row of [binder] per item of [rows], binds the first row again (as a refresh does); each row's nested list items. */
    private fun <T : Any> nestedItems(cls: Class<T>, binder: ItemViewBinder<T, *>, vararg rows: T): List<List<*>> {
        // With no item animator, the rebind below finishes within the next layout pass.
        val outer = RecyclerView(main).apply { layoutManager = LinearLayoutManager(main); itemAnimator = null }
        val adapter = MultiTypeAdapter(rows.toList()).apply { register(cls, binder) }
        outer.adapter = adapter
        // Navigation.findNavController climbs parents to find a controller, and this list is not
        // attached to the activity, so the controller is set on it directly.
        Navigation.setViewNavController(outer, navController(main)!!)
        fun layOut() {
            // An exact 1080 × 20000 size is tall enough for every row to be laid out and bound.
            outer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
            outer.layout(0, 0, 1080, 20000)
        }
        layOut()
        // A payload change rebinds row 0 as a refresh would; the items read afterwards show the
        // rebind kept row 0's own list.
        adapter.notifyItemChanged(0, "again")
        layOut()
        lastRows = outer
        // The brand row uses item_recyclerview_home_brand and the others item_recyclerview; either
        // way the nested adapter's items are returned per row.
        return rows.indices.map { i ->
            val row = outer.findViewHolderForAdapterPosition(i)!!.itemView
            ((row.findViewById<RecyclerView>(R.id.item_recyclerview) ?: row.findViewById(R.id.item_recyclerview_home_brand)).adapter as MultiTypeAdapter).items
        }
    }

    @Test
    fun rowsOfNestedListsEachKeepTheirOwnItemsAndARelatedCardOpensItsProduct() {
        start()
        scroll(R.id.home_page, 4)
        tap("Manuka Honey")
        detailRow(1)
        val p = listOf(product(101))
        val q = listOf(product(102))
        // Each row carries one product, so [p, q] means neither row took the other's list.
        assertEquals(listOf(p, q), nestedItems(SceneRecProductList::class.java, HomeRecProductAdapter(), SceneRecProductList(p), SceneRecProductList(q)))
        assertEquals(listOf(p, q), nestedItems(SceneSlideProductList::class.java, HomeSlidesProductAdapter(), SceneSlideProductList(p), SceneSlideProductList(q)))
        assertEquals(listOf(p, q), nestedItems(RecProductList::class.java, RecProductAdapter(), RecProductList(p), RecProductList(q)))
        val b = listOf(BrandModel(1, "A")) to listOf(BrandModel(2, "B"))
        assertEquals(b.toList(), nestedItems(SceneBrandList::class.java, HomeBrandAdapter(), SceneBrandList(b.first), SceneBrandList(b.second)))
        val s = listOf(SceneSectionModel(1, 9, 1, "A", "甲", "", "", true, 1)) to listOf(SceneSectionModel(2, 9, 2, "B", "乙", "", "", true, 2))
        assertEquals(s.toList(), nestedItems(SceneSectionList::class.java, HomeSectionAdapter(), SceneSectionList(s.first), SceneSectionList(s.second)))
        val c = listOf(QRCode(R.drawable.qrcode_ct, "A", "", "")) to listOf(QRCode(R.drawable.qrcode_albany, "B", "", ""))
        assertEquals(c.toList(), nestedItems(QRCodeList::class.java, HomeQRCodeAdapter(), QRCodeList(c.first), QRCodeList(c.second)))
        assertEquals(listOf(p, q), nestedItems(ProductRelatedProductList::class.java, ProductsDetailRelatedProductAdapter(), ProductRelatedProductList(p), ProductRelatedProductList(q)))

        (lastRows.findViewHolderForAdapterPosition(1)!!.itemView as RecyclerView).getChildAt(0).performClick()   // Jasmine Tea
        detailRow(1)
        // Child 0 of row 1 is q's product, so the detail opens with productID 102.
        assertEquals(102, navController(main)!!.currentBackStackEntry!!.arguments!!.getInt("productID"))
        assertTrue(texts(main).contains("\$7.90"))
    }

    @Test
    fun aBannerWithATagAndAProductOpensTheTagList() {
        start()
        // Home's own answer is fetched, each banner gets tag_id 1 and product_id 101, and the
        // edited JSON is served for the next scene/9/ request. Tapping the first slide then opens
        // tag 1's list of 10 rows rather than the product.
        val home = TestApp.http("GET", "scene/9/")
        for (banner in home.getAsJsonObject("data").getAsJsonArray("banners")) {
            banner.asJsonObject.addProperty("tag_id", 1)
            banner.asJsonObject.addProperty("product_id", 101)
        }
        answered("scene/9/", status = 200, body = home.toString()) { scene("Home") }
        main.findViewById<ViewGroup>(R.id.image_slider).getChildAt(0).performClick()
        idleUntil { rows(R.id.home_product_list) == 10 }
        assertEquals(R.id.homeProductsListFragment, main.at())
    }
}

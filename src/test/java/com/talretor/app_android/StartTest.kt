/*
 * Checks where each launch leads: the first goes to the walkthrough, whose three pages are printed
 * and whose start button opens MainActivity, and a second goes straight to MainActivity. The test
 * then builds MainActivity from that intent, adds one product twice to check the cart badge, and
 * visits the five bottom tabs, printing each screen's texts.
 */
package com.talretor.app_android

import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.talretor.app_android.TestApp.badge
import com.talretor.app_android.TestApp.idleFor
import com.talretor.app_android.TestApp.nextStarted
import com.talretor.app_android.TestApp.tab
import com.talretor.app_android.TestApp.texts
import com.talretor.app_android.function.MainActivity
import com.talretor.app_android.function.walkthrough.LaunchActivity
import com.talretor.app_android.function.walkthrough.WalkthroughActivity
import com.talretor.app_android.manager.cartManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start as its launcher runs it; also the README's start command, which prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun show(name: String, texts: List<String>) = println("== $name\n" + texts.joinToString("\n") { "   $it" })

    /**
     * Runs the main looper's tasks that fall due within 1500 ms, so any start LaunchActivity posts
     * in that time has happened; the !! fails the test if no activity was started.
     */
    private fun launch(): android.content.Intent {
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        show("LaunchActivity", texts(launch))
        idleFor(1500)
        return nextStarted(launch)!!
    }

    @Test
    fun firstRunWalksThroughThenLaterRunsGoStraightToTheTabs() {
        TestApp.reset()
        val first = launch()
        assertEquals(WalkthroughActivity::class.java.name, first.component!!.className)
        val walk = Robolectric.buildActivity(WalkthroughActivity::class.java, first).setup().get()
        val pager = walk.findViewById<ViewPager>(R.id.viewpager)
        // Each of the three pages is selected and given 500 ms to settle before its texts are
        // read.
        for (page in 0..2) {
            pager.currentItem = page
            idleFor(500)
            show("WalkthroughActivity page ${page + 1}", texts(walk))
        }
        walk.findViewById<Button>(R.id.start_btn).performClick()
        val toMain = nextStarted(walk)!!
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        // a later run skips the walkthrough
        assertEquals(MainActivity::class.java.name, launch().component!!.className)

        // launchMain resets again and so gives a fresh cartManager, which is why two additions of
        // one unit each must read 2.
        val main = TestApp.launchMain(toMain)
        val product = TestApp.product(101)
        cartManager.modifyProduct(product, 1)
        cartManager.modifyProduct(product, 1)
        assertEquals(2, main.badge())

        // Each pair is a bottom-nav item and the destination its navigation host must reach; tab()
        // waits up to 10 s for that destination.
        for ((tab, start) in listOf(R.id.home to R.id.homeFragment, R.id.category to R.id.categoryFragment,
                R.id.search to R.id.searchFragment, R.id.cart to R.id.cartFragment, R.id.account to R.id.accountFragment)) {
            main.tab(tab, start)
            idleFor(500)
            show(main.resources.getResourceEntryName(tab) + " tab", texts(main))
            val toolbar = main.findViewById<Toolbar>(R.id.toolbar).visibility
            // Every tab but cart must hide the toolbar; the cart tab's toolbar is not checked.
            if (tab != R.id.cart) assertEquals(View.GONE, toolbar)
        }
        assertTrue(texts(main).isNotEmpty())
    }
}

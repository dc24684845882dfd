/*
 * Pages are built in advance and reused: the same View instance is added, used as the page key and
 * removed, so its state survives paging. Titles need at least as many entries as views.
 */
package com.talretor.app_android.function.walkthrough

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class WalkthroughPagerAdapter(private val views: ArrayList<View>, private val titles: ArrayList<String>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(views[position])
        return views[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(views[position])
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}

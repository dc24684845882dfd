/*
 * Runs a full-screen, three-page ViewPager walkthrough whose indicator dots follow the selected
 * page. onCreate inflates the three page layouts, wires the start button on the third and hands
 * views and titles to WalkthroughPagerAdapter. MyOnPageChangeListener swaps the dot drawables as
 * pages change, and BtnClickListener starts MainActivity with a slide transition and finishes this
 * activity.
 */
package com.talretor.app_android.function.walkthrough

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.talretor.app_android.R
import com.talretor.app_android.function.MainActivity

class WalkthroughActivity : AppCompatActivity() {

    /**
     * Set only in onCreate from the third page's layout, so it is null before that.
     */
    private var startBtn: Button? = null    // 开机页 最后一页按钮

    /**
     * Keeps the dots page0 to page2 in step with the pager: the selected page's dot gets
     * walkthrough_page_now and its neighbours get walkthrough_page.
     */
    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override// state ==1的时辰默示正在滑动，state==2的时辰默示滑动完毕了，state==0的时辰默示什么都没做。
        fun onPageScrollStateChanged(state: Int) {}

        override// position :当前页面，及你点击滑动的页面；positionOffset:当前页面偏移的百分比；positionOffsetPixels:当前页面偏移的像素位置
        fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Page 1 resets both other dots, while pages 0 and 2 reset only page 1, their one
            // neighbour.
            when (position) {
                0 -> {
                    findViewById<ImageView>(R.id.page0).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page_now))
                    findViewById<ImageView>(R.id.page1).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page))
                }
                1 -> {
                    findViewById<ImageView>(R.id.page1).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page_now))
                    findViewById<ImageView>(R.id.page0).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page))
                    findViewById<ImageView>(R.id.page2).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page))
                }
                2 -> {
                    findViewById<ImageView>(R.id.page2).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page_now))
                    findViewById<ImageView>(R.id.page1).setImageDrawable(resources.getDrawable(R.drawable.walkthrough_page))
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        setContentView(R.layout.activity_walkthrough)

        val viewPager = findViewById<ViewPager>(R.id.viewpager)

        // 监听ViewPager切换页面
        viewPager.setOnPageChangeListener(MyOnPageChangeListener())

        // 定义ViewPager需要数据的适配器
        // 准备三个Layout的视图，准备数据源
        val lf = LayoutInflater.from(this)
        // Inflated with a null parent, so they are not attached to anything here.
        val view1 = lf.inflate(R.layout.walkthrough_page_1, null)
        val view2 = lf.inflate(R.layout.walkthrough_page_2, null)
        val view3 = lf.inflate(R.layout.walkthrough_page_3, null)
        // The start button is found through view3, not the activity, because it belongs to the
        // third page's layout.
        startBtn = view3.findViewById<Button>(R.id.start_btn)
        startBtn?.setOnClickListener(BtnClickListener())
        // 绑定点击事件（销毁并跳转到主页）


        val views = ArrayList<View>()
        // List order matches the indicator positions 0 to 2 handled in onPageSelected.
        views.add(view1)    // 添加这三个页面
        views.add(view2)
        views.add(view3)

        // 定义ViewPager需要的Tab名称
        val titles = ArrayList<String>()
        titles.add("tab1")
        titles.add("tab2")
        titles.add("tab3")

        val pagerAdapter = WalkthroughPagerAdapter(views, titles)   // 定义ViewPager适配器

        // 绑定适配器
        val mViewPager = findViewById<ViewPager>(R.id.viewpager)
        mViewPager.adapter = pagerAdapter
    }

    inner class BtnClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val intent = Intent(this@WalkthroughActivity, MainActivity::class.java)
            startActivity(intent)   // 跳转到应该的首页
            // Called right after startActivity so the slide from the right replaces the default
            // transition.
            overridePendingTransition(R.anim.new_dync_in_from_right, R.anim.new_dync_out_to_left) // 开场动画
            // Finishing takes the walkthrough off the back stack, so Back from MainActivity does
            // not return here.
            finish() // 销毁
        }
    }
}

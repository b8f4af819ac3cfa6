/*
 * Hosts the user's order list as a ViewPager of six fragments, with a TabLayout whose titles come
 * from a parallel list of labels. A caller opens it through start with a tab index, which is read
 * once during setup to choose the first selected tab. A later intent only updates the stored
 * index.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.ui.userorder.adapter.OrderPagerAdapter
import com.community.games.pulgins.user.ui.userorder.tab.OrderTabFourFragment
import com.community.games.pulgins.user.ui.userorder.tab.OrderTabOneFragment
import com.community.games.pulgins.user.ui.userorder.tab.OrderTabThreeFragment
import com.community.games.pulgins.user.ui.userorder.tab.UserOrderPayingFragment
import com.community.games.pulgins.user.ui.userorder.tab.UserOrderReceivingFragment
import com.community.games.pulgins.user.ui.userorder.tab.UserOrderRefundFragment
import com.google.android.material.tabs.TabLayout

class UserOrderActivity : BaseActivity(R.layout.my_order_activity) {
    companion object {
        /**
         * This is the extra key shared by start and both readers of the index.
         */
        private var indexKey = "KEY_INDEX"

        fun start(activity: BaseActivity, index: Int) {
            val intent = Intent(activity, UserOrderActivity::class.java)
            intent.putExtra(indexKey, index)
            activity.startActivity(intent)
        }
    }

    private var index = 0

    override fun onInitViewsAndData() {
        index = intent.getIntExtra(indexKey, 0)
        setupTabs()
    }

    private fun setupTabs() {
        // The titles and fragments are matched by position, so both lists must stay the same
        // length and in the same order.
        val items = arrayListOf("待付款", "待发货", "待收货", "待提货", "售后", "已完成")

        val fragments = arrayListOf(
            OrderTabOneFragment(),
            OrderTabFourFragment(),
            UserOrderReceivingFragment(),
            UserOrderPayingFragment(),
            UserOrderRefundFragment(),
            OrderTabThreeFragment()
        )

        findViewById<ViewPager>(R.id.user_order_viewpage).adapter =
            OrderPagerAdapter(supportFragmentManager, items, fragments)
        // A limit of 1 keeps one page on each side of the current page alive.
        findViewById<ViewPager>(R.id.user_order_viewpage).offscreenPageLimit = 1
        findViewById<TabLayout>(R.id.user_order_tablayout).setupWithViewPager(findViewById<ViewPager>(R.id.user_order_viewpage))
        // The tab titles come from a second adapter built from the same items and fragments lists.
        findViewById<TabLayout>(R.id.user_order_tablayout).setTabsFromPagerAdapter(
            OrderPagerAdapter(
                supportFragmentManager, items, fragments
            )
        )
        // getTabAt returns null for an index outside 0..5, so a value like 6 or -1 leaves the
        // default tab selected.
        findViewById<TabLayout>(R.id.user_order_tablayout).getTabAt(index)?.select()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the stored field changes here; this method does not select a tab again.
        index = intent?.getIntExtra(indexKey, 0) ?: 0
    }
}

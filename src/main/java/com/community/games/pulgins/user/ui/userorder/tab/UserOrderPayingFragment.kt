package com.community.games.pulgins.user.ui.userorder.tab

import android.view.View

/**
 * 待提货: orders to collect at the shop (state 6, 待消费)
 */
class UserOrderPayingFragment : UserOrderListFragment() {
    override fun initViews(view: View?) {
        initOrderList(6)
    }
}

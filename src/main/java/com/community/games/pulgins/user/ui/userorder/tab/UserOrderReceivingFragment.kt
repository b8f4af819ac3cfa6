package com.community.games.pulgins.user.ui.userorder.tab

import android.view.View

/**
 * 待收货: orders on their way to the buyer (state 5)
 */
class UserOrderReceivingFragment : UserOrderListFragment() {
    override fun initViews(view: View?) {
        initOrderList(5)
    }
}

package com.community.games.pulgins.user.ui.userorder.tab

import android.view.View

/**
 * 售后: orders with a refund asked (state 7)
 */
class UserOrderRefundFragment : UserOrderListFragment() {
    override fun initViews(view: View?) {
        initOrderList(7)
    }
}

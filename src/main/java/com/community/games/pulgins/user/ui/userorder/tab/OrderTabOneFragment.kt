/*
 * Passes 1 to the inherited initOrderList, and the view argument is ignored.
 */
package com.community.games.pulgins.user.ui.userorder.tab

import android.view.View

/**
 * 已支付
 */
class OrderTabOneFragment :UserOrderListFragment(){
    override fun initViews(view: View?) {
        initOrderList(1)
    }
}

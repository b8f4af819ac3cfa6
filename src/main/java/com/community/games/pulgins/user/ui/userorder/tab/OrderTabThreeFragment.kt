/*
 * Passes 3 to the inherited initOrderList, and the view argument is ignored.
 */
package com.community.games.pulgins.user.ui.userorder.tab

import android.view.View

/**
 * 完成
 */
class OrderTabThreeFragment :UserOrderListFragment(){
    override fun initViews(view: View?) {
        initOrderList(3)
    }
}

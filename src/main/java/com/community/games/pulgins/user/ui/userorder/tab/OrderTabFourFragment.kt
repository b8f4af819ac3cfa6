/*
 * Passes 4 to the inherited initOrderList, and the view argument is ignored.
 */
package com.community.games.pulgins.user.ui.userorder.tab

import android.view.View

/**
 *  取消或过期
 */
class OrderTabFourFragment :UserOrderListFragment(){
    override fun initViews(view: View?) {
        initOrderList(4)
    }
}

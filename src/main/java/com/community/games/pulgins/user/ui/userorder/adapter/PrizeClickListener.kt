/*
 * Turns a click on one prize row into the adapter listener's onOrderAction, passing a fixed action
 * text, the whole order and the row's index within it.
 */
package com.community.games.pulgins.user.ui.userorder.adapter

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.pulgins.user.model.UserOrderList

internal class PrizeClickListener(
    private val index: Int,
    private val adapter: UserOrderFramentAdapter,
    private val list: UserOrderList,
    private val holder: BaseViewHolder?
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.listener.onOrderAction("商品信息", list, index)
    }
}

/*
 * Binds each UserOrderListItem to a prize row showing its icon, name, unit price and a
 * review-status label, with Glide loading the icon from sjBaseUrl plus the item's icon path.
 */
package com.community.games.pulgins.user.ui.userorder.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.user.model.UserOrderListItem

class UserOrderPrizesListAdapter(mList: List<UserOrderListItem>) : BaseQuickAdapter<UserOrderListItem, BaseViewHolder>(R.layout.user_order_prizes_list_item, mList) {

    override fun convert(helper: BaseViewHolder, item: UserOrderListItem?) {
        bindPrize(helper, item)
    }

    protected fun bindPrize(helper: BaseViewHolder, item: UserOrderListItem?) {
        // A null item still binds: string concatenation renders its missing icon path and price as
        // the text null.
        Glide.with(mContext).load(ApiConfig.sjBaseUrl + item?.sJ_Goods_Icon)
            .into(helper.getView<ImageView>(R.id.user_order_prizes_list_item_img))
        helper.setText(R.id.user_order_prizes_list_item_name, item?.sJ_GoodsName)
        helper.setText(R.id.user_order_prizes_list_item_pice, "￥" + item?.unit_Price)
        // Only a CommentID of exactly 0 counts as unreviewed. A null item or null CommentID shows
        // "已评价".
        helper.setText(R.id.user_order_prizes_list_item_ping, if (item?.CommentID == 0) "未评价" else "已评价")
    }
}

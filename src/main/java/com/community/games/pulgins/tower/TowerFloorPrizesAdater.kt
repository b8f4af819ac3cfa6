/*
 * Shows one prize per row for a tower floor and marks whether the prize is claimed at the admin
 * held in the given PrizesSJZQ. Each icon is loaded with Glide from the admin base URL plus the
 * prize's icon path. The price is written into its view but that view is hidden. The address is
 * shown after a fixed label.
 */
package com.community.games.pulgins.tower

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

class TowerFloorPrizesAdater constructor(
    private val prizesSjzq: PrizesSJZQ,
    mlist: List<Prizes>,
) : BaseQuickAdapter<Prizes, BaseViewHolder>(R.layout.tower_home_activity_item, mlist) {
    override fun convert(holder: BaseViewHolder?, item: Prizes?) {
        bindPrizeItem(holder, item)
    }

    /**
     * Each row shows exactly one of the two labels bd and qt, because every branch sets both. Rows
     * are recycled, so a label left untouched could keep the other row's state.
     */
    protected fun bindPrizeItem(holder: BaseViewHolder?, item: Prizes?) {
        Glide.with(mContext).load(ApiConfig.adminBaseUrl + item?.icon)
            .into((holder?.getView<View>(R.id.image_tower_prize_item_icon) as ImageView?)!!)
        holder?.setText(R.id.text_tower_prize_item_name, item?.prizesName)
        holder?.setText(R.id.text_tower_prize_item_money, "${item?.price}")
        holder?.getView<TextView>(R.id.text_tower_prize_item_money)?.visibility = View.GONE
        holder?.setText(R.id.text_tower_prize_item_address, "兑换点：${item?.address}")
        // The match compares text, because the admin ID is turned into a string first. For
        // example, adminID 7 matches only an exchangeAdminID of "7".
        if (item?.exchangeAdminID == "${prizesSjzq.adminID}") {
            holder?.getView<View>(R.id.text_tower_prize_item_bd)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.text_tower_prize_item_qt)?.visibility = View.GONE
        } else {
            holder?.getView<View>(R.id.text_tower_prize_item_bd)?.visibility = View.GONE
            holder?.getView<View>(R.id.text_tower_prize_item_qt)?.visibility = View.VISIBLE
        }
    }
}

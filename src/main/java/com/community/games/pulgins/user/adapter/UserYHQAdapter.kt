/*
 * Binds coupon entries (SJOrderCJ) into user_yhq_item rows. convertCoupon derives a type name from
 * the numeric type, then fills the threshold, expiry and discount texts. It styles the use button
 * by state and finally picks a scope label from goodsids and phoneStoreID. Only the usable state
 * registers the button for the adapter's child clicks.
 */
package com.community.games.pulgins.user.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.SJOrderCJ

class UserYHQAdapter(datas: List<Any?>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_yhq_item, datas) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        convertCoupon(helper, item as SJOrderCJ)
    }

    protected open fun convertCoupon(helper: BaseViewHolder?, sjOrder: SJOrderCJ?) {
        val cjtype = sjOrder?.type
        // Types 1, 2 and 3 each get their own name. Any other type, including a null order, falls
        // to the last name.
        val cjname = if (cjtype == 1) {
            "优惠券"
        } else if (cjtype == 2) {
            "包邮券"
        } else if (cjtype == 3) {
            "减邮券"
        } else {
            "满减券"
        }
        helper?.setText(R.id.user_yhq_item_man, "满" + sjOrder?.money + "可用")
        helper?.setText(R.id.user_yhq_item_name, cjname)
        helper?.setText(R.id.user_yhq_item_state, cjname)
        // Only state 0 gets a clickable button with the usable styling. Every other state, and a
        // null order, gets the used styling and no click.
        if (sjOrder != null && sjOrder.state == 0) {
            helper?.addOnClickListener(R.id.user_yhq_item_bt)
            helper?.setText(R.id.user_yhq_item_bt, "立即使用")
            helper?.getView<TextView>(R.id.user_yhq_item_bt)
                ?.setTextColor(mContext.getResources().getColor(R.color.app_white))
            helper?.getView<TextView>(R.id.user_yhq_item_bt)?.setBackgroundResource(R.color.app_primary)
        } else {
            helper?.setText(R.id.user_yhq_item_bt, "已使用")
            helper?.getView<TextView>(R.id.user_yhq_item_bt)?.setOnClickListener(null)
            helper?.getView<TextView>(R.id.user_yhq_item_bt)
                ?.setTextColor(mContext.getResources().getColor(R.color.color_f8b1ae))
            helper?.getView<TextView>(R.id.user_yhq_item_bt)
                ?.setBackgroundResource(R.drawable.yhq_bt_bg_null)
        }
        // A zero outMoney shows the type name instead of an amount. An outMoney of 5.0 shows as
        // ￥5.0.
        if (sjOrder != null && sjOrder.outMoney == 0.0) {
            helper?.setText(R.id.user_yhq_item_jian, cjname)
        } else {
            helper?.setText(R.id.user_yhq_item_jian, "￥" + sjOrder?.outMoney)
        }
        helper?.setText(R.id.user_yhq_item_time, "有效期至：" + sjOrder?.etime)
        val lable: String
        // Null or empty goodsids with store 0 gives the store-wide label. Empty goodsids with any
        // other store, or a null order, names that store. Any listed goods gives the partial-goods
        // label, whatever the store.
        if (sjOrder?.goodsids.isNullOrEmpty() && sjOrder != null && sjOrder.phoneStoreID == 0) {
            lable = "全场通用"
        } else if (sjOrder?.goodsids.isNullOrEmpty() && (sjOrder == null || sjOrder.phoneStoreID != 0)) {
            lable = "【限" + sjOrder?.phonestorename + "可用】"
        } else {
            lable = "【部分商品可用】"
        }
        helper?.setText(R.id.user_yhq_item_state, lable)
    }
}

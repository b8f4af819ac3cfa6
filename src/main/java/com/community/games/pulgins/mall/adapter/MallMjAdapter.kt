/*
 * Binds each full-reduction coupon row to its threshold, discount and expiry text, naming the
 * coupon by its numeric type.
 */
package com.community.games.pulgins.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.mall.entity.MJEntity

class MallMjAdapter(list: MutableList<MJEntity>) :
    BaseQuickAdapter<MJEntity, BaseViewHolder>(R.layout.mall_mj_item, list) {
  override fun convert(helper: BaseViewHolder?, mj: MJEntity?) {
    bindFullReduce(helper, mj)
  }




  protected fun bindFullReduce(vh: BaseViewHolder?, fullReduce: MJEntity?) {
    // Types 1 to 3 each pick a name; anything else, including null, falls back to the type-1 name.
    var type = when (fullReduce?.type) {
      1 -> "满减券"
      2 -> "包邮券"
      3 -> "减邮券"
      else -> "满减券"
    }
    // fullmoney 100 with type 1 reads "满100可用-满减券".
    vh?.setText(R.id.mall_mj_item_man, "满" + fullReduce?.fullmoney + "可用-" + type)
    // An outmoney of exactly 0.0 shows the type name in place of an amount. A null outmoney is not
    // 0.0, so it prints as "￥null".
    if (fullReduce?.outmoney == 0.0) {
      vh?.setText(R.id.mall_mj_item_jian, "" + type)
    } else {
      vh?.setText(R.id.mall_mj_item_jian, "￥" + fullReduce?.outmoney)
    }
    vh?.setText(R.id.mall_mj_item_time, "有效日期至：" + fullReduce?.etime)

  }
}

/*
 * Binds each coupon row to a single label built from the coupon type and amount.
 */
package com.community.games.pulgins.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.mall.entity.Pmlistinfo

class FrameMallYhqAdapter(list: MutableList<Pmlistinfo>) :
    BaseQuickAdapter<Pmlistinfo, BaseViewHolder>(R.layout.frame_mall_yhq_item, list) {
  override fun convert(helper: BaseViewHolder?, item: Pmlistinfo?) {
    bindCoupon(helper, item)
  }


  /**
   * @param vh 单行对应的视图控制器
   * @param couponInfo 单行对应的数据对象
   */
  protected fun bindCoupon(vh: BaseViewHolder?, couponInfo: Pmlistinfo?) {


    // Type "3" with outMoney 5 gives "减邮券5元". An unknown or null type gets the same label as type
    // "1", and a null amount prints as null.
    var temp = when(couponInfo?.type){
      "1"->"领券减"+couponInfo?.outMoney+"元"
      "2"->"包邮券"
      "3"->"减邮券"+couponInfo?.outMoney+"元"
      else ->"领券减"+couponInfo?.outMoney+"元"
    }

    vh?.setText(R.id.frame_mall_yhq_item_tv,temp)
  }



}

/*
 * Binds each row of a delivery-address list to its name, phone and address.
 */
package com.community.games.pulgins.mall.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.mall.entity.GoodDetailDList

class MallAddressListAdapter(mList: MutableList<GoodDetailDList>) : BaseQuickAdapter<GoodDetailDList, BaseViewHolder>(
    R.layout.mall_addresslist_activity_item, mList) {
  override fun convert(helper: BaseViewHolder?, item: GoodDetailDList) {
    bindAddress(helper, item)
  }


  protected fun bindAddress(vh: BaseViewHolder?, it: GoodDetailDList) {
    // Appending an empty string turns each value into a String, so a null field shows as the word
    // null instead of clearing the text.
    vh?.setText(R.id.text_name, it.deliveryAddressName + "")
    vh?.setText(R.id.text_mobile, it.phone + "")
    vh?.setText(R.id.text_address, it.address + "")
  }
}

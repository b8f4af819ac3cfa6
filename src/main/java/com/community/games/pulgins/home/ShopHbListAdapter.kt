/*
 * Binds each ShopHB coupon to a list row by writing its couponName into the row's name text.
 */
package com.community.games.pulgins.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.pulgins.user.model.ShopHB

class ShopHbListAdapter(list:MutableList<ShopHB>):BaseQuickAdapter<ShopHB, com.chad.library.adapter.base.BaseViewHolder>(R.layout.home_shop_hb_item_windows, list)
{
    override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder?, item: ShopHB?) {
        bindHolder(helper, item)
    }

    protected fun bindHolder(helper: com.chad.library.adapter.base.BaseViewHolder?, item: ShopHB?) {
        // The item is asserted non-null, so a null item throws; a null helper skips the binding.
        helper?.setText(R.id.text_name, item!!.couponName)
    }
}

/*
 * Binds an exchanged prize to a row of the exchange history, showing its name, exchange code,
 * deadline and whether it has been used.
 */
package com.community.games.pulgins.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.Aeard

class UserExchangeListAdapter(mlist: MutableList<Aeard>) : BaseQuickAdapter<Aeard, BaseViewHolder>(R.layout.user_exchange_list_item, mlist) {
    override fun convert(holder: BaseViewHolder?, item: Aeard?) {
        convertExchange(holder, item)
    }

    protected fun convertExchange(holder: BaseViewHolder?, aeard: Aeard?) {
        holder?.setText(R.id.user_exchange_list_item_name, aeard?.prizesName)
        holder?.setText(R.id.user_exchange_list_item_num, "兑换码：${aeard?.exchangeCode}")
        // endTime is shown bare, without the prefix the code line above it carries.
        holder?.setText(R.id.user_exchange_list_item_time, "${aeard?.endTime}")
        // Only state 1 shows as unused. Any other value, null included, shows as used.
        val styleName = if (aeard?.state == 1) "未使用" else "已使用"
        holder?.setText(R.id.user_exchange_list_item_styte, styleName)
    }

}

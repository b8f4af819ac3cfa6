/*
 * Binds items into gly_shop_item rows and shows only each prize's nickName. Items are held as Any?
 * and cast to PrizesSJZQ in convert, so the list may hold only PrizesSJZQ values or nulls.
 */
package com.community.games.pulgins.user.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.prizes.entity.PrizesSJZQ

class GlyShopAdapter(list: List<Any?>)
    : BaseQuickAdapter<Any?, BaseViewHolder>(R.layout.gly_shop_item, list) {
    override fun convert(holder: BaseViewHolder?, item: Any?) = bindPrize(holder, item as PrizesSJZQ?)

    protected fun bindPrize(holder: BaseViewHolder?, sjzq: PrizesSJZQ?) {
        holder?.setText(R.id.gly_shop_item_name, sjzq?.nickName.toString())
    }
}

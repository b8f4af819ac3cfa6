/*
 * Binds a diamond purchase option to a row, showing how many diamonds it gives and its price.
 */
package com.community.games.pulgins.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.Consume

class UserDiamondsAdapter(list: MutableList<Consume>) : BaseQuickAdapter<Consume, BaseViewHolder>(R.layout.user_diamonds_activity_item, list) {

    override fun convert(holder: BaseViewHolder?, item: Consume?) {
        convertConsume(holder, item)
    }

    protected fun convertConsume(holder: BaseViewHolder?, consume: Consume?) {
        // On a null item, the nullable toString() produces the text null instead of throwing. For
        // example, num 60 shows as 60 followed by the diamond unit.
        holder?.setText(R.id.text_number, consume?.num.toString() + "钻石")
        holder?.setText(R.id.text_money, "售价 ￥" + consume?.price)
    }
}

/*
 * Fills each phone_all_prizes_item row from a Prizes entry: convert hands the row to bindPrize,
 * which has Glide load ApiConfig.adminBaseUrl plus the prize's icon path into the icon view, then
 * sets the name, price and info texts.
 */
package com.community.games.pulgins.prizes.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.prizes.entity.Prizes

class PhoneAllPrizesAdapter(mList: MutableList<Prizes>) :
    BaseQuickAdapter<Prizes, BaseViewHolder>(R.layout.phone_all_prizes_item, mList) {

    override fun convert(holder: BaseViewHolder?, item: Prizes?) {
        bindPrize(holder,item)
    }

    protected fun bindPrize(holder:BaseViewHolder?,prizes:Prizes?){
        Glide.with(mContext)
                .load(ApiConfig.adminBaseUrl + prizes?.icon)
                .into(holder?.getView<ImageView>(R.id.phone_all_prizes_item_goods_icon)!!)
        holder?.setText(R.id.phone_all_prizes_item_goods_name,prizes?.prizesName)
        // Double's string form follows the ￥ sign, so a price of 25 displays as ￥25.0.
        holder?.setText(R.id.phone_all_prizes_item_goods_price,"￥"+prizes?.price)
        holder?.setText(R.id.phone_all_prizes_item_goods_info,prizes?.info)
    }
}

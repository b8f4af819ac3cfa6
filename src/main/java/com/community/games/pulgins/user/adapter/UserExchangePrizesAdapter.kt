/*
 * Binds one prize row for exchange: it picks the image, fills in the name and description, then
 * prices the prize in diamonds (activityType 2) or in points (any other type). It also decides
 * whether the exchange button gets a click listener. Diamond prices multiply the prize price by
 * the server config yb. Point prices are the price times 100, checked against the user's cached
 * balance.
 */
package com.community.games.pulgins.user.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.pulgins.prizes.entity.Prizes

class UserExchangePrizesAdapter(mList: MutableList<Prizes>) : BaseQuickAdapter<Prizes,BaseViewHolder>(R.layout.user_exchange_prizes_item,mList) {

    override fun convert(holder: BaseViewHolder?, item: Prizes?) {
        renderPrizeItem(holder,item)
    }
    protected fun renderPrizeItem(holder: BaseViewHolder?, prizes: Prizes?){
        // A prizesID of 0 uses the bundled diamond icon; any other prize loads icon as a path
        // appended to adminBaseUrl.
        if(prizes?.prizesID == 0){
            holder?.getView<ImageView>(R.id.user_exchange_prizes_item_img)?.setImageResource(R.drawable.icon_person_center_diamond)
        }else{
            Glide.with(mContext).load(ApiConfig.adminBaseUrl + prizes?.icon).into(holder?.getView<ImageView>(R.id.user_exchange_prizes_item_img)!!)
        }
        holder?.setText(R.id.user_exchange_prizes_item_name,prizes?.prizesName)
        holder?.setText(R.id.user_exchange_prizes_item_info,prizes?.info)
        if(prizes?.activityType == 2){
            val integer= AppCacheKeys.ServerConfigCache.getServerConfig()?.yb
            // Whole-number prices are multiplied directly and fractional ones are rounded up
            // first: with yb 10, price 2.0 gives 20钻石, and price 2.3 gives (3.3).toInt() = 3, so
            // 30钻石. price and yb must be non-null or !! throws.
            if(prizes?.price!! - Math.floor(prizes?.price!!)< 1e-10){
                holder?.setText(R.id.user_exchange_prizes_item_jifen,"${(prizes?.price!!*integer!!).toInt()}钻石")
            }else{
                holder?.setText(R.id.user_exchange_prizes_item_jifen,"${((prizes?.price!! +1).toInt() *integer!!).toInt()}钻石")
            }
            holder?.addOnClickListener(R.id.user_exchange_prizes_item_bt)
        }else{
            holder?.setText(R.id.user_exchange_prizes_item_jifen,"${(prizes?.price!!* 100).toInt()}积分")
            // activityType 1 checks sjPoints and all other types check the plain points balance;
            // for example, price 1.5 needs a balance of at least 150.
            val integer= if(prizes?.activityType == 1){
                AppCacheKeys.UserCache.getUser()?.sjPoints
            }else{
                AppCacheKeys.UserCache.getUser()?.points
            }
            if(integer!! >= (prizes?.price!!* 100).toInt()){
                holder?.addOnClickListener(R.id.user_exchange_prizes_item_bt)
                holder?.getView<TextView>(R.id.user_exchange_prizes_item_bt)?.setBackgroundResource(R.drawable.background_user_order_item_bg_xuan)
            }else{
                // Clearing the listener matters because rows are recycled, so a view enabled for
                // an earlier item would otherwise stay clickable.
                holder?.getView<TextView>(R.id.user_exchange_prizes_item_bt)?.setOnClickListener(null)
                holder?.getView<TextView>(R.id.user_exchange_prizes_item_bt)?.setBackgroundColor(mContext.resources.getColor(R.color.app_null_bt))
            }
        }
    }

}

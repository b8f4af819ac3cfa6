/*
 * Shows goods as image, name and price cells in the mall_shop_prices_item layout. Items arrive as
 * Any and are cast to GlistInfo in convert, so every list element has to be a GlistInfo or the
 * cast throws.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.GlistInfo

/**
 *
 * 备注：商品列表
 */
class MallShopPrizesAdapter(mList: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.mall_shop_prices_item,mList)
{

    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        val mGlistInfo = item as GlistInfo?

        bindPrizeItem(helper, mGlistInfo)
    }

    /**
     * 商品详情
     */
    protected open  fun bindPrizeItem(helper: BaseViewHolder?, mGlistInfo: GlistInfo?) {
        // The icon path is appended directly to adminBaseUrl, and the price gets a ￥ prefix.
        Glide.with(mContext).load(ApiConfig.adminBaseUrl+mGlistInfo?.SJ_Goods_Icon).into(helper?.getView<ImageView>(R.id.mall_shop_price_item_img)!!)
        helper?.setText(R.id.mall_shop_price_item_name,mGlistInfo?.SJ_GoodsName)
        helper?.setText(R.id.mall_shop_price_item_price,"￥"+mGlistInfo?.SJ_GMoney_Now)
    }



}

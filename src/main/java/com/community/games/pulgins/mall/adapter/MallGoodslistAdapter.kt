/*
 * Binds each goods row to its name, its current price and an icon, which Glide loads from
 * sjBaseUrl plus the icon path.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.GoodslistByidEntity

class MallGoodslistAdapter(list: MutableList<GoodslistByidEntity>) :
    BaseQuickAdapter<GoodslistByidEntity, BaseViewHolder>(
        R.layout.mall_goods_list_item, list) {
  override fun convert(helper: BaseViewHolder?, item: GoodslistByidEntity?) {
    bindGoods(helper, item)
  }



  protected fun bindGoods(vh: BaseViewHolder?, goodslistByidEntity: GoodslistByidEntity?) {
    // A missing image view throws through !!, and a null icon path yields a URL ending in null.
    Glide.with(mContext).load(
        ApiConfig.sjBaseUrl + goodslistByidEntity?.SJ_Goods_Icon).into(
        vh?.getView<ImageView>(R.id.mall_goods_list_item_img)!!
    )
    vh?.setText(R.id.mall_goods_list_item_name, goodslistByidEntity?.SJ_GoodsName)
    // The price is shown with a yuan sign in front: SJ_GMoney_Now 19.9 gives "￥19.9", and a null
    // price gives "￥null".
    vh?.setText(R.id.mall_goods_list_item_price, "￥" + goodslistByidEntity?.SJ_GMoney_Now)
  }
}

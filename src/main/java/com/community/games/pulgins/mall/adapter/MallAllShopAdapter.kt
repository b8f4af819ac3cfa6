/*
 * Binds each shop row to four text fields and to an image, which Glide loads from sjBaseUrl plus
 * the row's image path.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.AllShopList

class MallAllShopAdapter(mList: MutableList<AllShopList>) : BaseQuickAdapter<AllShopList, BaseViewHolder>(
    R.layout.mall_all_shop_item, mList) {
  override fun convert(helper: BaseViewHolder?, item: AllShopList?) {
    bindShop(helper, item)
  }



  protected fun bindShop(vh: BaseViewHolder?, shopInfo: AllShopList?) {
    // The image view is forced non-null with !!, so a missing view throws. A null simg yields a
    // URL ending in null.
    Glide.with(mContext).load(ApiConfig.sjBaseUrl + shopInfo?.simg).into(vh?.getView<ImageView>(R.id.mall_all_shop_item_img)!!)
    // toString on a null value gives the text null, so missing fields appear as that word.
    vh?.setText(R.id.mall_all_shop_item_num, shopInfo?.cx.toString())
    vh?.setText(R.id.mall_all_shop_item_other, shopInfo?.sold.toString())
    vh?.setText(R.id.mall_all_shop_item_address, shopInfo?.address.toString())
    vh?.setText(R.id.mall_all_shop_item_name, shopInfo?.phoneStoreName.toString())
  }
}

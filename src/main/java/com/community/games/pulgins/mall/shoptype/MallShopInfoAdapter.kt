/*
 * Shows each ShopType as a grid cell: the image is loaded with Glide from the admin base URL
 * joined to the type's image path, and the name goes into the text view. convert hands every bound
 * row to bindShopType.
 */
package com.community.games.pulgins.mall.shoptype

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.ShopType

class MallShopInfoAdapter(list: MutableList<ShopType>) : BaseQuickAdapter<ShopType, BaseViewHolder>(R.layout.mall_shop_info_item, list) {

    override fun convert(helper: BaseViewHolder?, item: ShopType?) {
        bindShopType(helper, item)
    }

    protected fun bindShopType(helper: BaseViewHolder?, type: ShopType?) {
        // Loads the type image from the base URL into the item's image view
        Glide.with(mContext).load(ApiConfig.adminBaseUrl + type?.mySJ_GoodsTypeImg).into(helper?.getView<ImageView>(R.id.mall_shop_info_item_img)!!)
        // The label is set from the same item as the image, so a recycled cell always shows a
        // matching picture and name.
        helper?.setText(R.id.mall_shop_info_item_text, type?.mySJ_GoodsTypeName)
    }
}

/*
 * Shows MySHopType entries as image-and-name cells. convert casts each item, and convertType loads
 * adminBaseUrl plus the type's image path with Glide. Any item that is neither MySHopType nor null
 * throws ClassCastException in convert.
 */
package com.community.games.pulgins.mall.onlybusiness

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.MySHopType

class OnlyBusinessErAdapter(list: List<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.only_bus_iness_er_item, list) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        convertType(helper, item as MySHopType?)
    }

    protected fun convertType(helper: BaseViewHolder?, mySHopType: MySHopType?) {
        Glide.with(mContext)
                .load(ApiConfig.adminBaseUrl + mySHopType?.mySJ_GoodsTypeImg)
                .into(helper?.getView<ImageView>(R.id.only_business_er_item_img)!!)
        helper?.setText(R.id.only_business_er_item_text, mySHopType?.mySJ_GoodsTypeName)
    }
}

/*
 * Shows each goods type as an icon and a name in mall_title_item. The adapter is created with no
 * list, so its AllType items have to be supplied through the base adapter later.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.AllType

/**
 *
 * 备注：商城子类型
 */
class MallTitleAdapter constructor() : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.mall_title_item)
{
    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        val mAllType = item as AllType?

        bindTitleItem(helper, mAllType)
    }

    /**
     * 类型图标与名称
     */
    protected open  fun bindTitleItem(helper: BaseViewHolder?, mAllType: AllType?) {
        // Unlike the goods adapters, this appends the icon path to apiBaseUrl.
        Glide.with(mContext).load(ApiConfig.apiBaseUrl+mAllType?.typeImg).into(helper?.getView<ImageView>(R.id.mall_title_item_img)!!)
        helper?.setText(R.id.mall_title_item_text,mAllType?.typeName.toString())
    }
}

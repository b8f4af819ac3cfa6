/*
 * Shows BarInfo zones in the same mall_title_item cell as MallTitleAdapter, with an icon and a
 * zone name. Each Any item is cast to BarInfo in convert.
 */
package com.community.games.pulgins.mall.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.BarInfo

/**
 *
 * 备注：商城子类型
 */
class MyMallTitleAdapter(mList: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.mall_title_item,mList)
{

    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        val mBarInfo = item as BarInfo?

        bindMallTitleItem(helper, mBarInfo)
    }

    /**
     * 专区ID为-1时用本地图标，否则加载网络图片
     */
    protected open  fun bindMallTitleItem(helper: BaseViewHolder?, mBarInfo: BarInfo?) {
        // Only -1 gets the bundled mall_title_fl icon here. IDs 0 and -2, which have bundled icons
        // in MallZQTitleAdapter, load from the network, and the base URL here is adminBaseUrl
        // rather than apiBaseUrl.
        if (mBarInfo?.SJ_GoodsZQID == -1){
            helper?.getView<ImageView>(R.id.mall_title_item_img)?.setImageResource(R.drawable.mall_title_fl)
        }else{
            Glide.with(mContext).load(ApiConfig.adminBaseUrl+mBarInfo?.SJ_GoodsZQImg).into(helper?.getView<ImageView>(R.id.mall_title_item_img)!!)
        }
        helper?.setText(R.id.mall_title_item_text,mBarInfo?.SJ_GoodsZQName.toString())
    }
}

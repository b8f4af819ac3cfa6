/*
 * Draws the goods-zone strip, with one BarInfo per cell showing an icon and a zone name in
 * mall_zq_tile_item. convert casts each Any item to BarInfo, and bindZQTitleItem picks the icon
 * source by SJ_GoodsZQID.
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
 * 备注：商品专区adapter
 */
class MallZQTitleAdapter(mList: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.mall_zq_tile_item,mList)
{
    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        val mBarInfo = item as BarInfo?

        bindZQTitleItem(helper, mBarInfo)
    }

    /**
     * 专区ID为0、-1、-2时用本地图标，否则加载网络图片
     */
    protected open  fun bindZQTitleItem(helper: BaseViewHolder?, mBarInfo: BarInfo?) {
        // IDs 0, -1 and -2 use bundled drawables; any other ID, say 5, loads apiBaseUrl plus
        // SJ_GoodsZQImg through Glide. Every branch sets the image, so a recycled cell never keeps
        // the previous zone's icon.
        if (mBarInfo?.SJ_GoodsZQID == 0){
            helper?.getView<ImageView>(R.id.mall_zq_title_img)?.setImageResource(R.drawable.mall_title_sj)
        }else if (mBarInfo?.SJ_GoodsZQID == -1){
            helper?.getView<ImageView>(R.id.mall_zq_title_img)?.setImageResource(R.drawable.mall_title_fl)
        }else if (mBarInfo?.SJ_GoodsZQID == -2){
            helper?.getView<ImageView>(R.id.mall_zq_title_img)?.setImageResource(R.drawable.ico_pm)
        }else{
            Glide.with(mContext).load(ApiConfig.apiBaseUrl+mBarInfo?.SJ_GoodsZQImg).into(helper?.getView<ImageView>(R.id.mall_zq_title_img)!!)
        }
        helper?.setText(R.id.mall_zq_title_text,mBarInfo?.SJ_GoodsZQName.toString())
    }
}

/*
 * Shows a shopping cart as one list where each entry is drawn either as a shop header or as a
 * goods line, both inside the mall_shop_car_item layout. bindShopCarItem chooses between them by
 * whether phoneName is set. Taps on the registered child views go to the child-click listener of
 * whoever hosts the adapter, and that listener changes the entries; this adapter only shows each
 * entry's boolean selection and num.
 */
package com.community.games.pulgins.mall.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.entity.ThisInfoEntity

/**
 *
 * 备注：商家列表、商品列表
 */
class MallShopCarAdapter(mList: MutableList<ThisInfoEntity>) : BaseQuickAdapter<ThisInfoEntity, BaseViewHolder>(R.layout.mall_shop_car_item,mList)
{
    public override fun convert(helper: BaseViewHolder?, item: ThisInfoEntity?) {
        val mThisInfo = item as ThisInfoEntity?

        bindShopCarItem(helper, mThisInfo)
    }

    /**
     * 有phoneName时显示商家标题行，否则显示商品行
     */
    protected open  fun bindShopCarItem(helper: BaseViewHolder?, mThisInfo: ThisInfoEntity?) {
        // Rows are recycled, so each branch sets the visibility of both sub-layouts; otherwise a
        // row last used as a header would keep its goods part hidden.
        if (mThisInfo?.phoneName != null){
            helper?.getView<RelativeLayout>(R.id.mall_shop_car_item_neironglayout)?.visibility=View.GONE
            helper?.getView<LinearLayout>(R.id.mall_shop_car_item_titlelayout)?.visibility=View.VISIBLE
            helper?.setText(R.id.mall_shop_car_item_dian_name,mThisInfo?.phoneName)
            helper?.addOnClickListener(R.id.mall_shop_car_item_xuan_all_layout)

            // The same boolean flag drives the select-all icon here and the per-item tick below:
            // mall_shop_car_xuan when true, mall_shop_car_weixuanz when false.
            if (mThisInfo?.boolean!!){
                helper?.getView<ImageView>(R.id.mall_shop_car_item_xuan_all)?.setBackgroundResource(R.drawable.mall_shop_car_xuan)
            }else{
                helper?.getView<ImageView>(R.id.mall_shop_car_item_xuan_all)?.setBackgroundResource(R.drawable.mall_shop_car_weixuanz)
            }
        }else{
            helper?.getView<RelativeLayout>(R.id.mall_shop_car_item_neironglayout)?.visibility=View.VISIBLE
            helper?.getView<LinearLayout>(R.id.mall_shop_car_item_titlelayout)?.visibility=View.GONE
            //显示主体
            Glide.with(mContext).load(ApiConfig.adminBaseUrl+mThisInfo?.icon).into(helper?.getView<ImageView>(R.id.mall_shop_car_list_item_img)!!)
            helper?.getView<RelativeLayout>(R.id.mall_shop_car_item_neironglayout)
            helper?.getView<LinearLayout>(R.id.mall_shop_car_item_titlelayout)
            helper?.setText(R.id.mall_shop_car_list_item_name,mThisInfo?.name)
            helper?.setText(R.id.mall_shop_car_list_item_guige,"规格："+mThisInfo?.guige)
            helper?.setText(R.id.mall_shop_car_list_item_price,"￥"+mThisInfo?.price)
            helper?.setText(R.id.mall_shop_car_list_item_num,mThisInfo?.num.toString())

            // The plus, minus and body taps are only registered here. The quantity shown comes
            // from num, so it changes only after the host updates the entry and the row is bound
            // again.
            helper?.addOnClickListener(R.id.mall_shop_car_list_item_jia)
            helper?.addOnClickListener(R.id.mall_shop_car_list_item_jian)
            helper?.addOnClickListener(R.id.mall_shop_car_item_neironglayout)


            if (mThisInfo?.boolean!!){
                helper?.getView<ImageView>(R.id.mall_shop_car_list_item_xuan)?.setBackgroundResource(R.drawable.mall_shop_car_xuan)
            }else{
                helper?.getView<ImageView>(R.id.mall_shop_car_list_item_xuan)?.setBackgroundResource(R.drawable.mall_shop_car_weixuanz)
            }
        }
    }



}

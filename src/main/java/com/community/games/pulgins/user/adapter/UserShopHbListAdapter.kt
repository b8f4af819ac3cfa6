/*
 * Binds a coupon row: a kind label and amount chosen from type, a merchant scope line, the name
 * and expiry, an optional code line, and either an action button or a code image. The listType
 * field only affects which rows show the action button, and setListType rebinds every row through
 * notifyDataSetChanged. bian_name is filled while matching type and later used as the code line's
 * label.
 */
package com.community.games.pulgins.user.adapter

import android.annotation.SuppressLint
import android.view.View
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.pulgins.user.model.ShopHB
import pw.calretec.utils_lib.util.Logger

class UserShopHbListAdapter(list:MutableList<ShopHB>) : BaseQuickAdapter<ShopHB,BaseViewHolder>(R.layout.user_shop_hb_item_activity,list){

    //列表模式：0 或 1，决定券按钮的显示
    private var listType : Int = 0

    override fun convert(holder: BaseViewHolder?, item: ShopHB?) {
        renderShopHbItem(holder,item)
    }

    /**
     * Returns the current mode, which stays 0 until setListType is called.
     */
    fun getListType() : Int {
        return listType
    }


    @SuppressLint("SetTextI18n")
    protected fun renderShopHbItem(holder: BaseViewHolder?, hb: ShopHB?) {

        // Stays empty unless type is 14, 15, 16, 17, 19, 20, 21 or 24.
        var bian_name = "";

        // tickettype 1 hides the coupon body and logs the item as JSON, and 0 shows the body and
        // fills it in. Any other value, or null, leaves the body's visibility as the recycled view
        // had it. All the fields below are set in every case.
        when (hb?.tickettype) {
            1 -> {
                holder?.getView<View>(R.id.useshophb_layout)?.visibility = View.GONE;
                Logger.logError("-----------------" + JSON.toJSONString(hb))
            }
            0 -> {
                holder?.getView<View>(R.id.useshophb_layout)?.visibility = View.VISIBLE;
                // Type 5 shows yb as its number and every other type shows money; unmatched types
                // fall back to the 代金券 label.
                if (hb?.type == 1) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "钻石券")
                } else if (hb?.type == 5) {
                    holder?.setText(R.id.text_number, hb?.yb.toString())
                    holder?.setText(R.id.text_type, "挑战券")
                } else if (hb?.type == 13) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "满减券")
                } else if (hb?.type == 14) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "挑战券")
                    bian_name = "挑战码"
                } else if (hb?.type == 15) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "挑战券")
                    bian_name = "挑战码"
                } else if (hb?.type == 16) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "投币券")
                    bian_name = "投币码"
                } else if (hb?.type == 17) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "兑换券")
                    bian_name = "兑换码"
                } else if (hb?.type == 18) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "折扣券")
                } else if (hb?.type == 19) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "挑战券")
                    bian_name = "挑战码"
                } else if (hb?.type == 20) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "挑战券")
                    bian_name = "挑战码"
                } else if (hb?.type == 21) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "兑换券")
                    bian_name = "兑换码"
                } else if (hb?.type == 22) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "折扣券")
                } else if (hb?.type == 23) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "满减券")
                } else if (hb?.type == 24) {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "投币券")
                    bian_name = "投币码"
                } else {
                    holder?.setText(R.id.text_number, hb?.money.toString())
                    holder?.setText(R.id.text_type, "代金券")
                }
            }
        }
        // adminID 0 means a coupon usable at any merchant; otherwise the merchant name comes from
        // adminname, or, when that is null, from the cached location's nickName.
        if(hb?.adminID == 0){
            holder?.setText(R.id.text_message, "通用红包、可兑换所有商家")
        }else{
            val name = hb?.adminname ?:(AppCacheKeys.LocationCache.getLocation()?.nickName)
            holder?.setText(R.id.text_message, "商家券、仅 ${name}商家 可用")
        }

        holder?.setText(R.id.text_name, "红包券名：" + hb?.couponName)

        holder?.setText(R.id.text_time, "有效期至：" + "${ hb?.endtime_}")

        // The code line shows for types 14, 15, 16, 17, 19, 20 and 24; type 21 gets a 兑换码 label
        // but keeps the line hidden.
        if((hb?.type == 14) ||(hb?.type == 15) ||(hb?.type == 16) ||(hb?.type == 17)||(hb?.type == 19) ||(hb?.type == 20) ||(hb?.type == 24)){
            holder?.getView<View>(R.id.text_code)?.visibility = View.VISIBLE;
        }else {
            holder?.getView<View>(R.id.text_code)?.visibility = View.GONE;
        }
        // Types 17 and 21 show the code image whatever listType is. Types 14, 15, 16, 19, 20 and
        // 24 show the button when listType is 0 or 1, because the first and third branches test
        // the same set. Any other listType or type hides both views.
        if(listType== 1 && ((hb?.type == 14) ||(hb?.type == 15) ||(hb?.type == 16)||(hb?.type == 19) ||(hb?.type == 20) ||(hb?.type == 24))){
            holder?.getView<View>(R.id.text_bt)?.visibility = View.VISIBLE;
            holder?.getView<View>(R.id.img_code)?.visibility = View.GONE;
        }else if(hb?.type == 17 || hb?.type == 21){
            holder?.getView<View>(R.id.img_code)?.visibility = View.VISIBLE;
            holder?.getView<View>(R.id.text_bt)?.visibility = View.GONE;
        }else if(listType == 0 && ((hb?.type == 14) ||(hb?.type == 15) ||(hb?.type == 19) ||(hb?.type == 20) ||(hb?.type == 16) ||(hb?.type == 24))){
            holder?.getView<View>(R.id.text_bt)?.visibility = View.VISIBLE;
            holder?.getView<View>(R.id.img_code)?.visibility = View.GONE;
        }else{
            holder?.getView<View>(R.id.text_bt)?.visibility = View.GONE;
            holder?.getView<View>(R.id.img_code)?.visibility = View.GONE;
        }
        // Both listeners are added on every bind, whether or not the view is hidden; the adapter's
        // child-click handler decides what a tap does.
        holder?.addOnClickListener(R.id.text_bt)
        holder?.addOnClickListener(R.id.img_code)
        // The label, usecode and userCouponID are joined with no separator, e.g. 投币码, "A1" and 7
        // give "投币码：A17".
        holder?.setText(R.id.text_code, "${bian_name}：" + hb?.usecode+hb?.userCouponID);
    }

    /**
     * Rebinding all rows is needed because the button choice at the end of renderShopHbItem reads
     * listType.
     */
    fun setListType(value : Int){
        this.listType = value
        this.notifyDataSetChanged()
    }
}

/*
 * Binds a coupon row with its yb amount as diamonds, its name and its end time; the constructor's
 * mode picks which of two views is hidden.
 */
package com.community.games.pulgins.user.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.ShopHB

class UserSaoYiSaoHbListAdapter(list:MutableList<ShopHB>,private val mode: Int) : BaseQuickAdapter<ShopHB,BaseViewHolder>(R.layout.user_saoyisao_hb_item_activity,list)
{


    override fun convert(holder: BaseViewHolder?, item: ShopHB?) {
        renderHbItem(holder,item)
    }
    @SuppressLint("SetTextI18n")
    protected fun renderHbItem(holder: BaseViewHolder?, hb: ShopHB?) {
        // hb must be non-null or !! throws.
        holder?.setText(R.id.text_item, "+" + hb!!.yb +"钻石")
        holder?.setText(R.id.text_name, hb!!.couponName)
        holder?.setText(R.id.text_time, "${ hb?.endTime}")
        // mode cannot change after construction, so every row hides the same view and nothing
        // needs resetting to VISIBLE; mode 1 hides the button and any other value hides the amount
        // text.
        if(mode == 1){
            holder?.getView<TextView>(R.id.text_item_btn)?.visibility= View.GONE
        }else{
            holder?.getView<TextView>(R.id.text_item)?.visibility= View.GONE
        }
       }

}

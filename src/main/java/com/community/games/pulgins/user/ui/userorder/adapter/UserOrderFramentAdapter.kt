/*
 * Binds each UserOrderList to an order card showing the store name, a status label, one inflated
 * row per item, item and price totals, and action buttons chosen by the state code. Button and
 * message clicks send the button's own text as the action, while row clicks send a fixed text;
 * both go out through OrderActionListener. totalCount and totalPrice are shared fields filled
 * during the item loop and zeroed after the summary is written, so each card starts its sums from
 * zero.
 */
package com.community.games.pulgins.user.ui.userorder.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.pulgins.mall.MallTitleAllShopActivity
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.ui.userorder.status.OrderStateLabel

class UserOrderFramentAdapter(
    mList: List<UserOrderList>,
    internal val listener: OrderActionListener
) : BaseQuickAdapter<UserOrderList, BaseViewHolder>(R.layout.user_order_fragment_item, mList) {

    /**
     * Receives every click from a card; position is the item index for row clicks and always 1 for
     * button clicks.
     */
    interface OrderActionListener {
        fun onOrderAction(action: String, data: UserOrderList, position: Int)
    }

    private var totalCount = 0
    private var totalPrice = 0.0

    override fun convert(helper: BaseViewHolder?, item: UserOrderList?) {
        bindItem(helper, item)
    }

    protected fun bindItem(helper: BaseViewHolder?, list: UserOrderList?){
        helper?.setText(R.id.user_order_fragment_item_dian_name, list?.phoneStoreName)
        helper?.getView<TextView>(R.id.user_order_fragment_item_dian_name)?.setOnClickListener {
            mContext.startActivity(Intent(mContext, MallTitleAllShopActivity::class.java))
        }
        // Throws if the order or its state is null, so the later checks on list and the state
        // branch never see null past this point.
        helper?.setText(
            R.id.user_order_fragment_item_dian_type,
            OrderStateLabel.fromCode(list?.state!!).otherName
        )

        // Recycled holders keep the rows of the previous order, so the container is emptied before
        // new rows are added.
        helper?.getView<LinearLayout>(R.id.user_order_fragment_item_prize_layout)?.removeAllViews()
        list?.list?.forEachIndexed { index, phoneOrderItemDto ->

            val view = LayoutInflater.from(mContext).inflate(R.layout.user_order_item_prizes, null) as RelativeLayout
            // The image address is sjBaseUrl followed directly by the item's icon path.
            Glide.with(mContext).load(ApiConfig.sjBaseUrl + phoneOrderItemDto.sJ_Goods_Icon)
                .into(view.findViewById<ImageView>(R.id.user_order_fragment_item_prize_img))
            view.findViewById<TextView>(R.id.user_order_fragment_item_prize_info_name).text = phoneOrderItemDto.sJ_GoodsName.toString()
            view.findViewById<TextView>(R.id.user_order_fragment_item_prize_info_ordernum).text = "订单号：" + list.sJ_OrderNum
            view.findViewById<TextView>(R.id.user_order_fragment_item_prize_price_new).text = "¥" + phoneOrderItemDto.unit_Price
            view.findViewById<TextView>(R.id.user_order_fragment_item_prize_price_old).text = phoneOrderItemDto.sJ_GMoney_Now.toString()
            view.findViewById<TextView>(R.id.user_order_fragment_item_prize_price_num).text = "x" + phoneOrderItemDto.num
            // num and kDPrice must be non-null or the bind throws mid-loop; for example, items
            // with num 2 and 1 and kDPrice 5.0 and 3.0 give 3 items and 8.0.
            totalCount += phoneOrderItemDto.num!!
            totalPrice += phoneOrderItemDto.kDPrice!!
            view.setOnClickListener(PrizeClickListener(index, this, list, helper))
            helper?.getView<LinearLayout>(R.id.user_order_fragment_item_prize_layout)?.addView(view)
        }
        helper?.setText(R.id.user_order_fragment_item_num_text, "共" + totalCount + "件商品")
        // Shows the order's own total_Price with the summed kDPrice in brackets; the two values
        // are not added together.
        helper?.setText(R.id.user_order_fragment_item_num_pice, "合计：¥" + list?.total_Price + "含运费（¥" + totalPrice + "）")
        // Hidden by default because a recycled holder may still show them; only state 6 shows the
        // hxm block again, and no branch shows cj.
        helper?.getView<LinearLayout>(R.id.user_order_fragment_item_hxm)?.visibility = View.GONE
        helper?.getView<TextView>(R.id.user_order_fragment_item_cj)?.visibility = View.GONE
        totalCount = 0
        totalPrice = 0.0
        // Both buttons are made visible before the state branch because states 2, 4, 6 and 7 hide
        // one or both, and a recycled holder would otherwise keep them hidden.
        helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)?.visibility = View.VISIBLE
        helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)?.visibility = View.VISIBLE

        // A code outside 1 to 7 matches no branch, leaving both buttons with the text and click
        // handler from the layout or an earlier bind.
        when (list?.state) {
            1 -> {
                helper?.setText(R.id.user_order_fragment_item_num_bt_quxiao, "取消订单")
                helper?.setText(R.id.user_order_fragment_item_num_bt_shanchu, "确认支付")
                // The label must be set before bindActionButton, which reads the text at bind time
                // and sends it as the action.
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)!!.bindActionButton(list)
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)!!.bindActionButton(list)
            }
            2 -> {
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)?.visibility = View.GONE
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)?.visibility = View.GONE
            }
            3 -> {
                helper?.setText(R.id.user_order_fragment_item_num_bt_quxiao, "查看物流")
                helper?.setText(R.id.user_order_fragment_item_num_bt_shanchu, "评价")
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)!!.bindActionButton(list)
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)!!.bindActionButton(list)
            }
            4 -> {
                helper?.setText(R.id.user_order_fragment_item_num_bt_quxiao, "申请退款")
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)!!.bindActionButton(list)
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)?.visibility = View.GONE
            }
            5 -> {
                helper?.setText(R.id.user_order_fragment_item_num_bt_quxiao, "查看物流")
                helper?.setText(R.id.user_order_fragment_item_num_bt_shanchu, "确认收货")
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)!!.bindActionButton(list)
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)!!.bindActionButton(list)
            }
            6 -> {
                helper?.setText(R.id.user_order_fragment_item_num_bt_quxiao, "申请退款")
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)!!.bindActionButton(list)
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)?.visibility = View.GONE
                helper?.getView<LinearLayout>(R.id.user_order_fragment_item_hxm)?.visibility = View.VISIBLE
                // Clicks on this block go through BaseQuickAdapter's child-click callback, not
                // OrderActionListener.
                helper?.addOnClickListener(R.id.user_order_fragment_item_hxm)
            }
            7 -> {
                helper?.setText(R.id.user_order_fragment_item_num_bt_quxiao, "取消退款")
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_quxiao)!!.bindActionButton(list)
                helper?.getView<TextView>(R.id.user_order_fragment_item_num_bt_shanchu)?.visibility = View.GONE
            }
        }
        // Bound in every state; this code never sets its text, so an empty label falls back to the
        // default action text.
        helper?.getView<TextView>(R.id.user_order_fragment_item_dian_message)!!.bindActionButton(list!!)
    }

    /**
     * Captures the view's text when called, not when clicked, so a later setText does not change
     * the action sent; empty or null text is replaced by a fixed fallback, and position is always
     * 1.
     */
    private fun TextView.bindActionButton(list: UserOrderList?) {
        val buttonText = text
        val safeText = if (buttonText.isNullOrEmpty()) "联系商家" else buttonText.toString()
        setOnClickListener {
            listener.onOrderAction(safeText, list!!, 1)
        }
    }

}

/*
 * Shows one line item of a user's shop order and lets the user start or cancel a refund or return
 * for it. Launcher.start packs the whole order as JSON plus the item's index into the Intent, and
 * onInitViewsAndData unpacks them, fills the views and picks button labels from the order state
 * and the item state. Each button click passes its current label to handleAction, which either
 * opens another screen or calls requestStateChange directly. handleAction and onActivityResult
 * fill newState, orderListId and the courier and text fields, and requestStateChange sends all of
 * them to UserApi.applyReturnState.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.chat.ShopKFDialog
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallTitleAllShopActivity
import com.community.games.pulgins.mall.model.ShopsListModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.ModifyStateModel
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.model.UserOrderListItem
import com.community.games.pulgins.user.ui.userorder.dialog.PrizesInfoWindow
import com.community.games.pulgins.user.ui.userorder.status.OrderStateLabel
import com.community.games.pulgins.user.ui.userorder.status.ReturnStateLabel
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_order_item_prizes.view.*
import kotlinx.android.synthetic.main.user_order_prizes_info_activity.*
import pw.calretec.utils_lib.util.Logger

class UserOrderPrizesInfoActivity : BaseActivity(R.layout.user_order_prizes_info_activity) {
    private var userOrder: UserOrderList? = null
    /**
     * Target state sent by requestStateChange. Only handleAction assigns it (6, 2, 4 or 1, chosen
     * by button label), and it stays 0 until a button is pressed.
     */
    private var newState: Int = 0

    /**
     * Built on the first tap of the merchant button only, not when the screen opens.
     */
    private val shopKFListWindows by lazy {
        ShopKFDialog(this)
    }

    companion object Launcher {
        private var KEY_USER_ORDER_LIST_ITEM_DATA = "KEY_USER_ORDER_LIST_ITEM_DATA"
        private var KEY_OHTER = "KEY_OHTER"

        /**
         * position is the index into userOrderItem.list of the item to show; the order itself
         * travels as a JSON string under KEY_OHTER.
         */
        fun start(activity: BaseActivity, userOrderItem: UserOrderList, position: Int) {
            val i = Intent(activity, UserOrderPrizesInfoActivity::class.java)
            i.putExtra(KEY_OHTER, JSON.toJSONString(userOrderItem))
            i.putExtra(KEY_USER_ORDER_LIST_ITEM_DATA, position)
            activity.startActivity(i)
        }
    }

    private var position: Int? = 0
    private var sjOrderNum: String = ""
    private var address: String = ""

    override fun onInitViewsAndData() {
        // The order comes back from the JSON written by start. Later lines use !! on it and on its
        // list, so a missing order or list throws here.
        userOrder = getIntentEntity(KEY_OHTER, UserOrderList::class.java)
        position = intent.getIntExtra(KEY_USER_ORDER_LIST_ITEM_DATA, 0)
        sjOrderNum = userOrder?.sJ_OrderNum!!
        var data = userOrder?.list!!
        // An item in state 1 shows the order-level label from OrderStateLabel; any other item
        // state shows its own return label. An index outside the list throws.
        if (data[position!!].state == 1) {
            val orderStateLabel = OrderStateLabel.fromCode(userOrder?.state!!)
            user_order_prizes_info_state.text = orderStateLabel.otherName
        } else {
            val returnStateLabel = ReturnStateLabel.fromCode(data[position!!].state)
            user_order_prizes_info_state.text = returnStateLabel.otherName
        }

        user_order_prizes_info_shangjai.setOnClickListener {
            shopKFListWindows.showCustomerService(userOrder?.phoneStoreID!!, "", "")
        }

        user_order_prizes_info_wuliu.setOnClickListener {
            UserOrderLogisticsActivity.start(this, userOrder!!)
        }

        user_order_prizes_info_name.text = if (userOrder?.realName != null) userOrder?.realName else "暂无用户信息"
        user_order_prizes_info_address.text = if (userOrder?.address != null) userOrder?.address else "暂无用户地址"
        user_order_prizes_info_phone.text = if (userOrder?.phone != null) userOrder?.phone else "暂无用户联系方式"
        user_order_prizes_info_dian.text = userOrder?.phoneStoreName
        user_order_prizes_info_dian.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    MallTitleAllShopActivity::class.java
                )
            )
        }

        // Inflated with no parent and added to the prizes container further down, so exactly one
        // item row is shown.
        val itemPrizesLL =
            LayoutInflater.from(this)
                .inflate(R.layout.user_order_item_prizes, null) as RelativeLayout

        Glide.with(this).load(ApiConfig.sjBaseUrl + data[position!!].sJ_Goods_Icon).into(itemPrizesLL.user_order_fragment_item_prize_img)

        itemPrizesLL.user_order_fragment_item_prize_info_name.text =
            data[position!!].sJ_GoodsName.toString()

        itemPrizesLL.user_order_fragment_item_prize_info_ordernum.text =
            "订单号：${userOrder?.sJ_OrderNum.toString()}"

        itemPrizesLL.user_order_fragment_item_prize_price_new.text =
            "￥" + data[position!!].sJ_GMoney_Now.toString()

        itemPrizesLL.user_order_fragment_item_prize_price_old.text =
            data[position!!].unit_Price.toString()

        itemPrizesLL.user_order_fragment_item_prize_price_num.text =
            "x${data[position!!].num.toString()}"
        findViewById<LinearLayout>(R.id.user_order_prizes_info_prizes).addView(itemPrizesLL)

        user_order_prizes_info_num.text =
            "共${data[position!!].num!!.toInt()}件商品"

        // Total is unit price times quantity, e.g. sJ_GMoney_Now 12.5 and num 2 gives "实付：￥25.0";
        // the freight part is fixed text.
        user_order_prizes_info_price.text =
            "实付：￥${data[position!!].sJ_GMoney_Now!! * data[position!!].num!!.toDouble()}(含运费￥0.00)"

        user_order_prizes_info_ordernum.text =
            userOrder?.sJ_OrderNum.toString()

        user_order_prizes_info_time.text =
            userOrder?.createTime.toString()

        user_order_prizes_info_paytype
        user_order_prizes_info_fuzhi.setOnClickListener {
            copyToClipboard(userOrder?.sJ_OrderNum.toString())
        }

        // The order state sets the second button first; the item-state block below then overrides
        // its text. A text change does not restore visibility, so a button hidden here (order
        // states 1, 2, 3, 7) stays hidden.
        when (userOrder?.state) {
            1, 2, 3, 7 -> user_order_prizes_info_bttow.visibility = View.GONE
            4, 6 -> user_order_prizes_info_bttow.text = "申请退款"
            5 -> user_order_prizes_info_bttow.text = "申请退货"
        }

        // Example: order state 4 and item state 3 show both buttons, the first as "cancel
        // application" and the second as "confirm return".
        when (data[position!!].state) {
            2, 6 -> user_order_prizes_info_bttow.text = "取消申请"
            3 -> {
                user_order_prizes_info_btone.visibility = View.VISIBLE
                user_order_prizes_info_btone.text = "取消申请"
                user_order_prizes_info_bttow.text = "确定退货"
            }
            4 -> user_order_prizes_info_bttow.text = "退货处理中"
            5 -> user_order_prizes_info_bttow.visibility = View.GONE
        }

        // Both buttons dispatch on their current label, so these texts must match the strings in
        // handleAction exactly; any other label does nothing.
        user_order_prizes_info_btone.setOnClickListener {
            handleAction(data[position!!], user_order_prizes_info_btone.text.toString())
        }
        user_order_prizes_info_bttow.setOnClickListener {
            handleAction(data[position!!], user_order_prizes_info_bttow.text.toString())
        }

        // State 6 reuses the name field for the consumption code and the phone field as a copy
        // button. The address field is replaced once the shop lookup returns.
        if (userOrder?.state == 6) {
            loadShopAddress(userOrder?.phoneStoreID.toString())
            user_order_prizes_info_text_xfm.text = "消费码："
            user_order_prizes_info_name.text = userOrder?.password
            user_order_prizes_info_name.setTextColor(resources.getColor(R.color.app_primary))
            user_order_prizes_info_er.visibility = View.VISIBLE
            user_order_prizes_info_er.setOnClickListener {
                PrizesInfoWindow(this).showImage(userOrder?.password.toString())
            }
            user_order_prizes_info_phone.text = "复制"
            user_order_prizes_info_phone.setBackgroundResource(R.drawable.background_user_order_item_bg_no_xuan)
            user_order_prizes_info_phone.setOnClickListener {
                copyToClipboard(userOrder?.password.toString())
            }
            user_order_prizes_info_xfm.visibility = View.VISIBLE
            user_order_prizes_info_wuliu.visibility = View.GONE
        }
    }

    /**
     * Called with the order's store ID. It writes the result only on success, leaving the user's
     * address on screen otherwise.
     */
    private fun loadShopAddress(orderId: String) {
        MallApi.listShops(
            orderId,
            object : ApiListener<ShopsListModel> {
                override fun onSuccess(
                    what: Int,
                    response: SimpleResponse<ShopsListModel, String>?,
                    data: ShopsListModel
                ) {
                    // A null message or address becomes the text "null" through Kotlin's nullable
                    // toString.
                    address = data.message?.address.toString()
                    user_order_prizes_info_address.text = "消费地址：${address}"
                }
            }
        )
    }

    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        clipboard.text = text
        Logger.showLongToast("复制成功")
    }

    private var orderListId = ""
    private var kdName = ""
    private var kdNum = ""
    private var editText = ""

    /**
     * Records the item's list ID for requestStateChange, then sets newState. The first three
     * labels open another screen and leave the submit to a later onActivityResult; only "cancel
     * application" submits at once with state 1.
     */
    private fun handleAction(itemSjOrderNum: UserOrderListItem, txt: String) {
        orderListId = itemSjOrderNum.SJ_Order_ListID.toString()
        when (txt) {
            "申请退款" -> {
                newState = 6
                val context = this.context as BaseActivity
                UserOrderRefundActivity.start(context, userOrder!!, position!!, txt)
            }
            "申请退货" -> {
                newState = 2
                val context = this.context as BaseActivity
                UserOrderRefundActivity.start(context, userOrder!!, position!!, txt)
            }
            "确定退货" -> {
                newState = 4
                val context = this.context as BaseActivity
                UserOrderExpressActivity.start(context, userOrder?.phoneStoreID.toString())
            }
            "取消申请" -> {
                newState = 1
                requestStateChange()
            }
        }
    }

    /**
     * Sends whatever orderListId, newState, kdName, kdNum and editText hold at call time, so
     * fields set by earlier calls are reused. The loading dialog is closed only inside onSuccess.
     */
    private fun requestStateChange() {
        loadDialogShow("正在提交请求请稍后....")
        UserApi.applyReturnState(
            orderListId,
            newState.toString(),
            kdName,
            kdNum,
            editText,
            object : ApiListener<ModifyStateModel> {
                override fun onSuccess(
                    what: Int,
                    response: SimpleResponse<ModifyStateModel, String>?,
                    data: ModifyStateModel
                ) {
                    loadDialogDismiss()
                    // Only a status equal to ApiConfig.successStatus counts as success and closes the
                    // screen. Any other status leaves it open.
                    if (data.status == ApiConfig.successStatus) {
                        Logger.showLongToast(" 申请已提交成功，正在等待商家处理 ")
                        finish()
                    } else {
                        Logger.showLongToast(" 申请提交失败，请联系商家")
                    }
                }
            })
    }

    /**
     * Either result code resubmits with the newState that handleAction set before leaving this
     * screen. Results with no data Intent are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Result carrying the courier name and number
        if (requestCode == 800 && data != null) {
            kdName = data.getStringExtra("KEY_KD_NAME")
            kdNum = data.getStringExtra("KEY_KD_NUM")
            requestStateChange()
        }
        // Result carrying the entered text
        if (requestCode == 750 && data != null) {
            editText = data.getStringExtra("KEY_EDIT_TEXT")
            requestStateChange()
        }
    }
}

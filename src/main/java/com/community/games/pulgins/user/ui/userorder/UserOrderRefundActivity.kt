/*
 * Shows a return request screen for one item of an order and passes the text the user types back
 * to the screen that opened it. start puts the order as a JSON string, the item index and the
 * title into the intent and opens this screen for a result. onInitViewsAndData reads them back,
 * fills picture, goods name, order number and price from the item at that index, and the confirm
 * button returns the typed text and closes.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.model.UserOrderList
import kotlinx.android.synthetic.main.user_order_refun_activity.*

/**
 * 类名称：UserOrderRefundActivity
 * 类描述：退货申请页面
 */
class UserOrderRefundActivity : BaseActivity(R.layout.user_order_refun_activity) {

    companion object {
        val refundDataKey = "KEY_REFUND_DATA"
        val refundIntKey = "KEY_REFUND_INT"
        val refundNameKey = "KEY_REFUND_NAME"

        /**
         * The caller must match 750 twice in onActivityResult: as the request code set here and as
         * the result code set by the confirm button. The order travels as a JSON string so this
         * screen can rebuild it from a string extra.
         */
        fun start(activity: BaseActivity, mItem: UserOrderList, position: Int, titlename: String) {
            val intent = Intent(activity, UserOrderRefundActivity::class.java)
            intent.putExtra(refundDataKey, JSON.toJSONString(mItem))
            intent.putExtra(refundIntKey, position)
            intent.putExtra(refundNameKey, titlename)
            activity.startActivityForResult(intent, 750)
        }
    }

    override fun onInitViewsAndData() {
        val mItem = getIntentEntity(refundDataKey, UserOrderList::class.java)
        // Defaults to 0 when absent; it must be a valid index into list, or the lookups below
        // throw.
        val position = intent.getIntExtra(refundIntKey, 0)
        val titleName = intent.getStringExtra(refundNameKey)
        //标题名字
        supportActionBar?.setTitle(titleName)
        //装载数据
        mItem?.let {
            // list!! throws if the order carries no list.
            Glide.with(this)
                    .load(ApiConfig.sjBaseUrl + it.list!![position].sJ_Goods_Icon).into(findViewById<ImageView>(R.id.user_order_refun_img))
            //商品名
            user_order_refun_name.text = it.list!![position].sJ_GoodsName
            //订单编号
            user_order_refun_num.text = it.sJ_OrderNum
            //价格
            user_order_refun_price.text = "￥${it.list!![position].unit_Price}"
            //按钮事件
            user_order_refun_bt_ok.setOnClickListener{
                val intent = Intent()
                // The reply text goes under KEY_EDIT_TEXT, a key written here only and not kept
                // with the companion keys.
                intent.putExtra("KEY_EDIT_TEXT",user_order_refun_etid.text.toString())
                setResult(750,intent)
                finish()

            }
        }
    }

}

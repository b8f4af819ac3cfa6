/*
 * Lets the user rate and review one order item that arrives as JSON in the launching intent. Setup
 * fills in the item's icon, name and price and wires the submit button. Submitting sends the text,
 * the star rating, the goods id, the cached account and the order list id through
 * UserApi.submitComment. The loading dialog opens before the request and is dismissed in both
 * callbacks.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.CommentListModel
import com.community.games.pulgins.user.model.UserOrderListItem
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserOrderCommentActivity : BaseActivity(R.layout.user_order_comment_activity) {
    companion object {
        /**
         * The intent extra under which the order item travels as a JSON string.
         */
        private var logisticsKey = "KEY_LOGISTICS_DATA"

        fun start(activity: BaseActivity, userOrderItem: UserOrderListItem) {
            val intent = Intent(activity, UserOrderCommentActivity::class.java)
            // The item is serialized with fastjson here and rebuilt with getIntentEntity in
            // onInitViewsAndData.
            intent.putExtra(logisticsKey, JSON.toJSONString(userOrderItem))
            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        val item = getIntentEntity(logisticsKey, UserOrderListItem::class.java)
        Glide.with(this).load(ApiConfig.sjBaseUrl + item?.sJ_Goods_Icon).into(findViewById<ImageView>(R.id.user_order_commnet_icon))
        findViewById<TextView>(R.id.user_order_commnet_name).text = item?.sJ_GoodsName
        // The unit price is shown after a yuan sign; a missing item gives the text null.
        findViewById<TextView>(R.id.user_order_commnet_price).text = "￥" + item?.unit_Price
        findViewById<Button>(R.id.user_order_commnet_bt).setOnClickListener {
            val msg = findViewById<EditText>(R.id.user_order_commnet_et).text
            // Only a zero-length message is rejected, so text made only of spaces is still
            // submitted.
            when {
                msg.isEmpty() -> Logger.showLongToast("请填写评价")
                else -> submitComment(findViewById<EditText>(R.id.user_order_commnet_et).text.toString(), item)
            }
        }
    }

    private fun submitComment(message: String, item: UserOrderListItem?) {
        loadDialogShow("正在提交评价")
        // The rating is read when the user submits, so it reflects the bar's current position.
        val rating = findViewById<RatingBar>(R.id.user_order_commnet_ratingBar).rating
        // Null ids or a null account become the text "null" through toString before they are sent.
        val goodsId = item?.SJ_GoodsID.toString()
        val user = AppCacheKeys.UserCache.getUser()
        val account = user?.account
        val listId = item?.SJ_Order_ListID.toString()
        UserApi.submitComment(message, rating, goodsId, account.toString(), listId, object : ApiListener<CommentListModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<CommentListModel, String>?, model: CommentListModel) {
                loadDialogDismiss()
                when (model.status) {
                    // A status equal to ApiConfig.successStatus counts as success and closes the
                    // screen. Any other status shows the failure toast and keeps the input.
                    ApiConfig.successStatus -> {
                        Logger.showShortToast("评价成功！")
                        finish()
                    }
                    else -> Logger.showShortToast("评价失败，请向管理员反馈。")
                }
            }

            // onFinish dismisses the dialog again, so it also closes when onSuccess is not called.
            override fun onFinish(what: Int) {
                loadDialogDismiss()
            }
        })
    }
}

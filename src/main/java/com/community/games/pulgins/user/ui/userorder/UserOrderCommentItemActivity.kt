/*
 * Shows the review stored for one order item. The item arrives as JSON in the intent and is shown
 * as a summary row inflated into a container. The screen then asks UserApi.getCommentList for that
 * item's comment by order list id. On a success status, showComment fills the user, time, star
 * rating and text views from the returned CommentList.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.CommentItemModel
import com.community.games.pulgins.user.model.CommentList
import com.community.games.pulgins.user.model.UserOrderListItem
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.DateUtils2
import pw.calretec.utils_lib.util.Logger

class UserOrderCommentItemActivity : BaseActivity(R.layout.user_order_comment_list_item) {
    companion object {
        private var itemKey = "KEY_USERITEM_DATA"

        fun start(activity: BaseActivity, mIten: UserOrderListItem) {
            val intent = Intent(activity, UserOrderCommentItemActivity::class.java)
            intent.putExtra(itemKey, JSON.toJSONString(mIten))
            activity.startActivity(intent)
        }
    }

    /**
     * The item is kept as a field because loadComments reads its order list id after setup.
     */
    private var orderItem: UserOrderListItem? = null

    override fun onInitViewsAndData() {
        orderItem = getIntentEntity(itemKey, UserOrderListItem::class.java)
        val layoutInflater = LayoutInflater.from(this)
        // The row is inflated without a parent and added to the container afterwards, so the
        // layout parameters from its root in the XML are not applied.
        val itemView = layoutInflater.inflate(R.layout.user_order_prizes_list_item, null)
        Glide.with(this).load(ApiConfig.sjBaseUrl + orderItem?.sJ_Goods_Icon).into(itemView.findViewById<ImageView>(R.id.user_order_prizes_list_item_img))
        itemView.findViewById<TextView>(R.id.user_order_prizes_list_item_name).text = orderItem?.sJ_GoodsName
        itemView.findViewById<TextView>(R.id.user_order_prizes_list_item_pice).text = "￥" + orderItem?.unit_Price
        // That text view is hidden in this summary row.
        itemView.findViewById<TextView>(R.id.user_order_prizes_list_item_ping).visibility = View.GONE
        findViewById<LinearLayout>(R.id.user_order_commnet_list_item_layout).addView(itemView)
        loadComments()
    }

    private fun loadComments() {
        // The loading dialog is dismissed only in onSuccess, since this listener does not override
        // onFinish.
        loadDialogShow("正在获取数据....")
        UserApi.getCommentList(orderItem?.SJ_Order_ListID.toString(), object : ApiListener<CommentItemModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<CommentItemModel, String>?, model: CommentItemModel) {
                loadDialogDismiss()
                when (model.status) {
                    // Only a status equal to ApiConfig.successStatus fills the comment views. Any other
                    // status leaves them as laid out; the dialog is dismissed either way.
                    ApiConfig.successStatus -> showComment(model.message)
                }
            }
        })
    }

    /**
     * Both createTime and star must be non-null, because the !! operators throw a
     * NullPointerException otherwise. A null account prints as "用户:null".
     */
    fun showComment(data: CommentList?) {
        findViewById<TextView>(R.id.user_order_commnet_list_item_name).text = "用户:" + data?.account.toString()
        // DateUtils2.formatWrappedTime turns the raw createTime into the displayed time text.
        findViewById<TextView>(R.id.user_order_commnet_list_item_time).text = DateUtils2.formatWrappedTime(data?.createTime!!)
        findViewById<RatingBar>(R.id.user_order_commnet_list_item_ratingBar).rating = data?.star!!
        findViewById<TextView>(R.id.user_order_commnet_list_item_message).text = data?.commentText
    }
}

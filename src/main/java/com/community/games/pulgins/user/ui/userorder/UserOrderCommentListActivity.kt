/*
 * Shows one ordered product's picture, name and price, then fills a list with that product's
 * comments page by page. The item arrives as a JSON string in the intent extra written by start
 * and is parsed back in onInitViewsAndData. The refresh layout is wrapped by ListRefreshController
 * with this activity as its callback, and autoRefresh starts the first load. Each onPageChanged
 * call goes to loadComments, which asks UserApi for that page and either builds a new adapter on
 * page 1 or appends rows to the existing one.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.UserOrderListItem
import com.community.games.pulgins.user.ui.userorder.adapter.UserOrderCommentListAdapter
import com.community.games.pulgins.user.model.CommentListModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserOrderCommentListActivity : BaseActivity(R.layout.user_order_commnet_list_activity),
	ListRefreshController.RefreshCallback {
	companion object {
		/**
		 * Key under which start stores the item as JSON and onInitViewsAndData reads it back.
		 */
		val itemDataKey = "KEY_ITEM_DATA"
		fun start(act: BaseActivity, item: UserOrderListItem) {
			act.startActivity(Intent(act, UserOrderCommentListActivity::class.java).apply {
				putExtra(itemDataKey, JSON.toJSONString(item))
			})
		}
	}

	private var item: UserOrderListItem? = null
	override fun onInitViewsAndData() {
		// Every later use of item, including the goods id sent to UserApi, reads this one parsed
		// copy.
		item = getIntentEntity(itemDataKey, UserOrderListItem::class.java)
		Glide.with(this)
			.load(ApiConfig.sjBaseUrl + item?.sJ_Goods_Icon)
			.into(findViewById<ImageView>(R.id.user_order_commnet_list_img))

		findViewById<TextView>(R.id.user_order_commnet_list_name).setText(item?.sJ_GoodsName)

		// The unit price gets a yuan sign in front, so a price of 12.5 shows as ￥12.5.
		findViewById<TextView>(R.id.user_order_commnet_list_num).setText("￥${item?.unit_Price}")

		// Because this activity is passed as the callback, page requests from the layout arrive in
		// onPageChanged; autoRefresh must come after this so that the first request has somewhere
		// to go.
		ListRefreshController(findViewById<SmartRefreshLayout>(R.id.user_order_commnet_list_srlyout), this)
		findViewById<SmartRefreshLayout>(R.id.user_order_commnet_list_srlyout).autoRefresh()
	}

	override fun onPageChanged(refreshLayout: RefreshLayout, page: Int, pageSize: Int) {
		loadComments(page, pageSize)
	}

	private fun loadComments(page: Int, pageSize: Int) {
		UserApi.getCommentList(
			item?.SJ_GoodsID!!,
			page.toString(),
			pageSize.toString(),
			object : ApiListener<CommentListModel> {
				override fun onSuccess(what: Int, response: SimpleResponse<CommentListModel, String>?, data: CommentListModel) {
					// Every reply closes both the refresh and the load-more indicators after 500
					// ms, whichever gesture started the request.
					findViewById<SmartRefreshLayout>(R.id.user_order_commnet_list_srlyout).finishRefresh(500)
					findViewById<SmartRefreshLayout>(R.id.user_order_commnet_list_srlyout).finishLoadMore(500)
					if (data.status == ApiConfig.successStatus) {
						// A null or empty list stops here with a toast and leaves the rows already
						// shown unchanged.
						if (data.message.isNullOrEmpty()) {
							Logger.showLongToast("没有更多数据了")
							return
						}
						// Page 1 replaces the layout manager and adapter, so a refresh starts the
						// list over. Later pages are added through addData on the adapter that an
						// earlier page-1 reply created.
						if (page == 1) {
							findViewById<RecyclerView>(R.id.user_order_commnet_list_rview).layoutManager = LinearLayoutManager(context)
							findViewById<RecyclerView>(R.id.user_order_commnet_list_rview).adapter = UserOrderCommentListAdapter(data.message!!)
						} else {
							(findViewById<RecyclerView>(R.id.user_order_commnet_list_rview).adapter as UserOrderCommentListAdapter).addData(data.message!!)
						}
					} else {
						// A non-success status shows the same toast as an empty page.
						Logger.showLongToast("没有更多数据了")
					}
				}
			})
	}
}

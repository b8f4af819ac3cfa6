/*
 * Lists the items of one order and opens the comment screens when an item is tapped. The order
 * arrives as JSON through start, and its list fills UserOrderPrizesListAdapter. The activity then
 * registers itself as that adapter's click listener. onItemClick passes the tapped
 * UserOrderListItem to openCommentPage. That method opens the comment-writing screen for an item
 * without a comment, or otherwise offers a dialog to view the user's own comment or all comments.
 */
package com.community.games.pulgins.user.ui.userorder

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.model.UserOrderListItem
import com.community.games.pulgins.user.ui.userorder.adapter.UserOrderPrizesListAdapter

class UserOrderPrizesListActivity : BaseActivity(R.layout.user_order_prizes_list),
	BaseQuickAdapter.OnItemClickListener {
	companion object {
		private const val userOrderDataKey = "KEY_USER_ORDER_DATA"
		fun start(act: BaseActivity, userOrderItem: UserOrderList) {
			act.startActivity(Intent(act, UserOrderPrizesListActivity::class.java).apply {
				putExtra(userOrderDataKey, JSON.toJSONString(userOrderItem))
			})
		}
	}

	private var userOrder: UserOrderList? = null
	override fun onInitViewsAndData() {
		userOrder = getIntentEntity(userOrderDataKey, UserOrderList::class.java)
		findViewById<RecyclerView>(R.id.user_order_prizes_list_rview).run {
			layoutManager = LinearLayoutManager(this@UserOrderPrizesListActivity)
			// The !! requires the passed order to have a non-null list.
			adapter = UserOrderPrizesListAdapter(userOrder?.list!!)
		}
		// The listener is set on the adapter instance, so this block must run after the adapter is
		// assigned above.
		findViewById<RecyclerView>(R.id.user_order_prizes_list_rview).run {
			(adapter as UserOrderPrizesListAdapter).onItemClickListener = this@UserOrderPrizesListActivity
		}
	}

	override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
		openCommentPage(adapter?.getItem(position) as UserOrderListItem)
	}

	private fun openCommentPage(item: UserOrderListItem) {
		// A CommentID of 0 is treated as not yet commented. For example, 0 opens
		// UserOrderCommentActivity, while 17 shows the dialog.
		if (item.CommentID == 0) {
			UserOrderCommentActivity.start(this, item)
		} else {
			// The dialog's two buttons open UserOrderCommentItemActivity for this item's own
			// comment or UserOrderCommentListActivity for all of the product's comments.
			showMessageDialog(
				"商品您已评价",
				"赶快去看看的评语吧",
				"我的评价",
				{
					UserOrderCommentItemActivity.start(this, item)
				},
				"全部评价",
				{
					UserOrderCommentListActivity.start(this,item)
				})
		}

	}
}

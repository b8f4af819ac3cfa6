/*
 * Shows a paged points history, either the signed-in user's own or the history for one activity,
 * depending on the type and id passed through start. onInitViewsAndData reads those extras, sets
 * up an empty adapter, attaches ListRefreshController with this activity as its refresh callback,
 * and starts a refresh. Each page request records its page in pageIndex and goes to UserApi or
 * PrizeApi with this activity as the listener. onSuccess then fills the list, replacing the rows
 * for page 1 and appending them otherwise. Row taps are received but do nothing.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserPointsHistoryAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_points_history_activity.*
import pw.calretec.utils_lib.util.Logger

class UserPointsHistoryActivity: BaseActivity(R.layout.user_points_history_activity), BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback, ApiListener<PointsHistoryListModel> {
    /**
     * Stays 0 when the extra is absent, which selects the user's own history.
     */
    private var activityType = 0
    private var activityId = 0
    /**
     * Written by fetchPointsHistory and read by onPointsLoaded to choose between replacing and
     * appending.
     */
    private var pageIndex = 1

    companion object {
        /**
         * Extra keys written by start and read back in onInitViewsAndData.
         */
        private var activityTypeKey = "KEY_ACTIVITY_TYPE"
        private var activityIdKey = "KEY_ACTIVITY_ID"

        /**
         * Puts both extras on the intent. A missing extra reads back as 0, so activityType 0 with
         * any activityId loads the user's own history.
         */
        fun start(activity: BaseActivity, activityType: Int, activityId: Int) {
            val intent = Intent(activity, UserPointsHistoryActivity::class.java)
            intent.putExtra(activityTypeKey, activityType)
            intent.putExtra(activityIdKey, activityId)
            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        activityType = intent.getIntExtra(activityTypeKey, 0)
        activityId = intent.getIntExtra(activityIdKey, 0)

        user_points_history_recycler.apply {
            layoutManager = LinearLayoutManager(this@UserPointsHistoryActivity)
            adapter = UserPointsHistoryAdapter(arrayListOf())
        }

        (user_points_history_recycler.adapter as UserPointsHistoryAdapter).onItemClickListener = this
        val controller = ListRefreshController(user_points_history_refreshLayout, this)
        controller.showEmptyView(user_points_history_recycler, "暂无相关数据")
        // Starts the first load; nothing is fetched before this call.
        user_points_history_refreshLayout.autoRefresh()
    }

    /**
     * Registered as the adapter's click listener, but a tap has no effect.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
       fetchPointsHistory(page, pageSize)
    }

    private fun fetchPointsHistory(page: Int, pageSize: Int) {
        pageIndex = page
        // type 0 loads the user's own history, any other type loads it for the given activity id
        if (activityType == 0) {
            // Needs a cached user; getUser() must return non-null whenever a page is requested.
            val userId = UserCache.getUser()!!.userID.toString()
            UserApi.getPointsHistory(page, pageSize, userId, this)
        } else {
            val userId = UserCache.getUser()!!.userID.toString()
            // The activity id is sent as a string together with the user id.
            PrizeApi.fetchPointsHistory(page, pageSize, userId, activityId.toString(), this)
        }
    }

    override fun onSuccess(
        code: Int,
        response: SimpleResponse<PointsHistoryListModel, String>?,
        data: PointsHistoryListModel
    ) {
        // Both API paths report here because this activity is their listener.
        onPointsLoaded(code, response, data)
    }

    private fun onPointsLoaded(
        code: Int,
        response: SimpleResponse<PointsHistoryListModel, String>?,
        data: PointsHistoryListModel
    ) {
        // Both indicators are finished on every response, so whichever one is showing stops after
        // 500 ms.
        user_points_history_refreshLayout.finishRefresh(500)
        user_points_history_refreshLayout.finishLoadMore(500)
        // Rows change only when status equals the success status and message is not an empty
        // list.
        if (data.status == ApiConfig.successStatus && data.message?.size != 0) {
            // Checks the synthetic view reference before it reaches the adapter.
            if (user_points_history_recycler != null) {
                // pageIndex holds the last requested page. When it is 1 the rows are replaced; a
                // load-more response for page 3 appends instead.
                if (pageIndex == 1) {
                    (user_points_history_recycler.adapter as UserPointsHistoryAdapter).setNewData(
                        data.message
                    )
                } else {
                    (user_points_history_recycler.adapter as UserPointsHistoryAdapter).addData(
                        data.message!!
                    )
                }
            }
        } else {
            // A failed status or an empty list leaves the rows as they are and shows a toast
            // instead.
            Logger.showLongToast("没有更多信息了")
        }
    }

}

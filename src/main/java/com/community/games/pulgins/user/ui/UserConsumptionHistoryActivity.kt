/*
 * Shows the current user's consumption records as a paged list inside a pull-to-refresh layout.
 * ListRefreshController reports page changes through onPageChanged, and loadConsumptions stores
 * the page in pageNum before sending the request through one of two APIs. The reply comes back to
 * this activity's own onSuccess, which reads pageNum to decide whether to replace the rows or add
 * to them. The first load is started by autoRefresh at the end of onInitViewsAndData.
 */
package com.community.games.pulgins.user.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserConsumptionAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.UserConsumptionModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserConsumptionHistoryActivity : BaseActivity(R.layout.user_consumption_history_activity),
    ListRefreshController.RefreshCallback, ApiListener<UserConsumptionModel> {
    /**
     * Page of the latest request, which onSuccess uses to choose between replacing and appending
     * rows.
     */
    private var pageNum = 1
    override fun onInitViewsAndData() {
        findViewById<RecyclerView>(R.id.user_consumption_history_recycler).layoutManager = LinearLayoutManager(this)
        // The adapter starts with no items, and onSuccess casts it back to UserConsumptionAdapter,
        // so both places must use the same adapter type.
        findViewById<RecyclerView>(R.id.user_consumption_history_recycler).adapter = UserConsumptionAdapter(ArrayList())
        val controller =
            ListRefreshController(findViewById<SmartRefreshLayout>(R.id.user_consumption_history_refreshLayout), this)
        controller.showEmptyView(
            findViewById<RecyclerView>(R.id.user_consumption_history_recycler),
            "暂无相关数据"
        )
        // Starts the first refresh so the list fills without the user pulling down.
        findViewById<SmartRefreshLayout>(R.id.user_consumption_history_refreshLayout).autoRefresh()
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, size: Int) {
        loadConsumptions(page, size)
    }

    private fun loadConsumptions(page: Int,  size: Int) {
        // Set before the request goes out, so onSuccess sees the page that was asked for.
        pageNum = page
        val sjType = AppState.sjType
        // An sjType of 0 goes through UserApi; any other value goes through PrizeApi and also
        // sends AppState.adminId.
        if (sjType==0){
            val user = AppCacheKeys.UserCache.getUser()
            val model= UserApi
            // With no cached user, toString on the null ID sends the text "null" as the user ID.
            model.queryUserConsumption(user?.userID.toString(), page.toString(), size.toString(), this)
        }else{
            val user = AppCacheKeys.UserCache.getUser()
            PrizeApi.fetchUserConsumption(user?.userID.toString(),page.toString(),size.toString(),AppState.adminId.toString(),this)
        }

    }

    override fun onSuccess(requestCode: Int, response: SimpleResponse<UserConsumptionModel, String>?, data: UserConsumptionModel) {
        // Both finish calls run on every reply, so whichever animation began this request stops
        // even when the status is a failure.
        findViewById<SmartRefreshLayout>(R.id.user_consumption_history_refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.user_consumption_history_refreshLayout).finishLoadMore()
        // A null message still passes this check; only an empty one counts as "no more data"
        if (data.status == ApiConfig.successStatus && data.message?.isNotEmpty() != false) {
            // Page 1 replaces all rows, so a pull-to-refresh drops old data; later pages add to
            // the end.
            if (pageNum == 1) {
                (findViewById<RecyclerView>(R.id.user_consumption_history_recycler).adapter as UserConsumptionAdapter).setNewData(data.message)
            } else {
                data.message?.let { (findViewById<RecyclerView>(R.id.user_consumption_history_recycler).adapter as UserConsumptionAdapter).addData(it) }
            }
        } else {
            // A failed status and an empty page show the same toast.
            Logger.showLongToast("暂无更多数据了")
        }
    }
}

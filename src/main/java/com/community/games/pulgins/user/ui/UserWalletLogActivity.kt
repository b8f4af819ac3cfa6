/*
 * Wallet log screen with paged loading: the activity is given to ListRefreshController as its
 * RefreshCallback, and onPageChanged receives a page and a size. Each call fetches one page
 * through UserApi.getWalletLog. The reply replaces the adapter's rows on page 1 and appends them
 * on later pages. The adapter is looked up through the RecyclerView each time, so the list built
 * at setup only supplies its starting data.
 */
package com.community.games.pulgins.user.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserWalletLogAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.WalletLog
import com.community.games.pulgins.user.model.WalletLogModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

/**
 * 钱包日志
 */
class UserWalletLogActivity : BaseActivity(R.layout.user_wallet_log_activity), ListRefreshController.RefreshCallback {

    override fun onInitViewsAndData() {
        val list = mutableListOf<WalletLog>()
        val adapter = UserWalletLogAdapter(list)
        findViewById<RecyclerView>(R.id.recycler).layoutManager =
                LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        // The activity is passed in as the callback, and the empty-view text is registered for the
        // recycler.
        ListRefreshController(findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout), this).
                showEmptyView(findViewById<RecyclerView>(R.id.recycler), "您还没有消费记录哦！")
        // Starts a refresh right away instead of waiting for the user to pull.
        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).autoRefresh()
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, size: Int) {
        // The cached user is asserted non-null, so this throws if no user is stored.
        UserApi.getWalletLog(
                AppCacheKeys.UserCache.getUser()!!.userID.toString(),
                page.toString(),
                size.toString(),
                object : ApiListener<WalletLogModel> {
                    override fun onSuccess(requestCode: Int, response: SimpleResponse<WalletLogModel, String>?, data: WalletLogModel) {
                        // Both load-more and refresh are finished before any status check, so the
                        // spinner stops whichever gesture started the request, even on a failed
                        // status.
                        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishLoadMore()
                        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishRefresh()
                        if (data.status == ApiConfig.successStatus) {
                            // An empty list shows the toast, but a null message does not, since
                            // null == 0 is false.
                            if(data.message?.size==0){
                                Logger.showInfoToast("没有更多数据了！")

                            }
                        } else{
                            // A non-success status shows the same toast, yet the list update below
                            // still runs with whatever message holds.
                            Logger.showInfoToast("没有更多数据了！")

                        }
                        // Page 1 replaces the list, so a refresh drops old rows; later pages
                        // append, e.g. page 2 adds its rows after page 1's. On those later pages a
                        // null message adds nothing.
                        if (page == 1) {
                            (findViewById<RecyclerView>(R.id.recycler).adapter as
                                    UserWalletLogAdapter).setNewData(data.message)
                        } else {
                            data.message?.let {
                                (findViewById<RecyclerView>(R.id.recycler).adapter as
                                        UserWalletLogAdapter).addData(it)
                            }
                        }
                    }
                }
        )
    }
}

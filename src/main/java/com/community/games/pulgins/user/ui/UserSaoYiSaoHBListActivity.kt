/*
 * Lists the current user's ShopHB entries in a mode read from the "state" extra. In mode 0 a
 * tapped row can be used. In any other mode the rows are only shown, under a different title.
 * ListRefreshController receives this activity as its RefreshCallback, and onPageChanged answers
 * it by fetching the whole list through UserApi.queryUserHbList. Every use attempt ends by
 * refreshing the list again, and a successful one also writes the returned YB value into the
 * cached user.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserSaoYiSaoHbListAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.ShopHB
import com.community.games.pulgins.user.model.ShopHBListModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserSaoYiSaoHBListActivity : BaseActivity(R.layout.user_saoyisao_hb_activity),
        BaseQuickAdapter.OnItemClickListener,
        ListRefreshController.RefreshCallback {

    /**
     * The mode decides the title and whether taps do anything. It is also passed to the adapter
     * and sent to the server as the query's mode argument.
     */
    private var mode = 0

    override fun onInitViewsAndData() {
        // A missing extra gives mode 0, the usable list.
        mode = intent.getIntExtra("state", 0)
        if(mode!=0){
            supportActionBar?.setTitle("互扫记录")
        }
        val adapter =
                UserSaoYiSaoHbListAdapter(arrayListOf(), mode)
        adapter.onItemClickListener = this@UserSaoYiSaoHBListActivity
        findViewById<RecyclerView>(R.id.recycler_hb).apply {
            isNestedScrollingEnabled = false
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@UserSaoYiSaoHBListActivity)
        }

        // The controller has to be attached before autoRefresh so that the refresh has a callback
        // to reach.
        ListRefreshController(findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout), this)
        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).autoRefresh()
    }

    override fun onPageChanged(refreshLayout: RefreshLayout, pageIndex: Int, pageSize: Int) {
        // pageIndex and pageSize are ignored, so every refresh or load-more fetches the same full
        // list. The admin id falls back to "0" when no location is cached.
        val userID = AppCacheKeys.UserCache.getUser()!!.userID.toString()
        val adminId = AppCacheKeys.LocationCache.getLocation()?.adminID?.toString() ?: "0"

        UserApi.queryUserHbList(userID, adminId, mode.toString(), object : ApiListener<ShopHBListModel> {
            override fun onSuccess(what: Int, response: SimpleResponse<ShopHBListModel, String>?, shopHB: ShopHBListModel) {
                findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishLoadMore()
                // A null message keeps the rows already shown, while an empty list replaces them
                // with nothing.
                if (shopHB.message != null) {
                    findViewById<RecyclerView>(R.id.recycler_hb).let {
                        (it.adapter as UserSaoYiSaoHbListAdapter).setNewData(shopHB.message)
                    }
                }
            }
        })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // In any mode other than 0, a tap is ignored.
        if (mode == 0) {
            val s = adapter?.getItem(position) as ShopHB
            showMessageDialog("", "是否使用？", "确定", {
                loadDialogShow()
                // A row without a userCouponID is still sent, as an empty string.
                val couponID = s.userCouponID ?: ""
                val adminId = AppCacheKeys.LocationCache.getLocation()?.adminID?.toString() ?: "0"
                UserApi.queryCoupon(couponID, adminId, object : ApiListener<BaseModel<JSONObject>> {
                    override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<JSONObject>, String>?, result: BaseModel<JSONObject>) {
                        loadDialogDismiss()
                        if (result.status == ApiConfig.successStatus) {
                            Logger.showWarningToast("使用成功！")
                            val user = AppCacheKeys.UserCache.getUser()!!
                            // The cached user's yb balance is overwritten with the "YB" value from
                            // the response and saved back to the cache.
                            user.yb = result.message!!.getDoubleValue("YB")
                            AppCacheKeys.UserCache.setUser(user)
                        } else {
                            Logger.showSuccessToast("使用失败！")
                        }
                        // The list reloads whatever the result, so the rows reflect the server
                        // after each attempt.
                        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).autoRefresh()

                    }
                })
            }, "取消")

        }
    }
}

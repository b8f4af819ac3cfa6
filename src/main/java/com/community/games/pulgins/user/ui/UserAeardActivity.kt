/*
 * Shows the signed-in user's prize records as a paged list, split between two tabs named wlq and
 * ylq. A tab click restyles both tabs and starts a refresh. ListRefreshController then calls
 * onPageChanged, which sends a UserApi request with this activity as the listener. onSuccess stops
 * the refresh indicators, puts locally cached prizes in front of the first page, and then either
 * replaces or extends the adapter data. The visibility of the tab underline is the only record of
 * which tab is selected. pageIndex carries the requested page over to the response, and tapping a
 * row opens the details screen.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserAeardAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.Aeard
import com.community.games.pulgins.user.model.AeardModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserAeardActivity : BaseActivity(R.layout.user_aeard_activity), BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback, ApiListener<AeardModel> {

    /**
     * Page of the latest request; onSuccess reads it to choose between replacing and appending,
     * because the response carries no page number.
     */
    private var pageIndex = 1

    override fun onInitViewsAndData() {
        findViewById<TextView>(R.id.text_user_aeard_wlq).setOnClickListener { updateTabState(true) }
        findViewById<TextView>(R.id.text_user_aeard_ylq).setOnClickListener { updateTabState(false) }

        // Selects the wlq tab at startup, so its underline is visible before any request reads it
        // in loadPrizes.
        findViewById<TextView>(R.id.text_user_aeard_wlq).performClick()

        val listData = mutableListOf<Aeard>()
        val adapter = UserAeardAdapter(listData)
        adapter.onItemClickListener = this
        findViewById<RecyclerView>(R.id.recycler_aeards).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler_aeards).adapter = adapter

        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // This activity is the RefreshCallback, so every page request the controller makes arrives
        // in onPageChanged.
        ListRefreshController(refreshLayout, this).showEmptyView(findViewById(R.id.recycler_aeards), "您还没有奖品哦！")

    }

    /**
     * True selects wlq and false selects ylq. For example, updateTabState(false) shows only the
     * ylq underline, so the next loadPrizes sends state "2".
     */
    private fun updateTabState(wlq: Boolean) {
        findViewById<View>(R.id.view_user_aeard_wlq_line).visibility = if (wlq) View.VISIBLE else View.INVISIBLE
        findViewById<View>(R.id.view_user_aeard_ylq_line).visibility = if (wlq) View.INVISIBLE else View.VISIBLE


        findViewById<TextView>(R.id.text_user_aeard_wlq).setTextColor(resources.getColor(if (wlq) R.color.app_primary else R.color.app_primary_text))
        findViewById<TextView>(R.id.text_user_aeard_ylq).setTextColor(resources.getColor(if (wlq) R.color.app_primary_text else R.color.app_primary))

        // Reloads the list for the newly selected tab.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()

    }

    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPrizes(page, pageSize)
    }


    private fun loadPrizes(page: Int, pageSize: Int) {
        pageIndex = page
        // The selected tab is read back from the underline, so updateTabState must run before any
        // load.
        val state = if (findViewById<View>(R.id.view_user_aeard_wlq_line).visibility == View.VISIBLE) "1" else "2"
        // The `!!` throws if no user is cached.
        UserApi.getAeardByState(AppCacheKeys.UserCache.getUser()!!.userID.toString(), page.toString(), pageSize.toString(), state, this)
    }

    override fun onSuccess(requestCode: Int, response: SimpleResponse<AeardModel, String>?, data: AeardModel) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()

        // Null when the response has no message; nothing is prepended then.
        val mutableList: MutableList<Aeard>? = data.message?.toMutableList()
        if (mutableList != null) {
            // 获取本地奖品，插入到头部
            val prizes = AppCacheKeys.PrizesList6Cache.getPrizesList6()
            val allPrizes = if (prizes != null) prizes.map {
                // Turns each cached prize into an Aeard with a fixed exchange text and an empty
                // endTime. storeName becomes nickName, and the id and price become strings.
                Aeard().apply {
                    this.prizesName = it.prizesName
                    this.prizesID = it.prizesID.toString()
                    this.icon = it.icon
                    this.info = it.info
                    this.address = it.address
                    this.nickName = it.storeName
                    this.exchangeCode = "不能兑换"
                    this.price = it.price.toString()
                    this.endTime = ""
                }
            } else ArrayList<Aeard>()
            mutableList.addAll(0, allPrizes)
        }

        // The same toast appears when the status is not a success and when a successful page is
        // empty. The list update below runs in both cases.
        if (data.status == ApiConfig.successStatus) {
            if (data.message?.isEmpty() == true)
                Logger.showInfoToast("没有更多数据了！")
        } else Logger.showInfoToast("没有更多数据了！")
        // Page 1 replaces the list and later pages append to it. A null message appends nothing.
        if (pageIndex == 1) (findViewById<RecyclerView>(R.id.recycler_aeards).adapter as UserAeardAdapter).setNewData(mutableList)
        else (findViewById<RecyclerView>(R.id.recycler_aeards).adapter as UserAeardAdapter).addData(data.message.orEmpty())
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val aeard = (adapter as UserAeardAdapter).getItem(position)
        UserAeardDetailsActivity.start(this@UserAeardActivity, aeard!!)
    }
}

/*
 * Shows a paged list of nearby prizes and opens a prize's exchange list when one is tapped. Setup
 * puts an empty UserPointsAdater on the recycler and hands the refresh layout to a
 * ListRefreshController with this activity as callback. It then either starts an automatic refresh
 * or, when AppState.adminId is nonzero, goes straight to that admin's exchange list and finishes.
 * Each page request arrives through onPageChanged and then loadPrizes, whose response closes the
 * spinners and either replaces or extends the adapter's data.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.user.adapter.UserPointsAdater
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

/**
 *  钻石商城-奖品列表
 */
class DiamondsExchangePrizesActivity
    : BaseActivity(R.layout.diamonds_exchange_prizes_activity), BaseQuickAdapter.OnItemClickListener,
    ListRefreshController.RefreshCallback {
    // The layout manager and adapter are set before autoRefresh, because loadPrizes casts the
    // recycler's adapter to UserPointsAdater.
    override fun onInitViewsAndData() {
        findViewById<RecyclerView?>(R.id.diamonds_exchange_prizes_recycler)?.apply {
            layoutManager = LinearLayoutManager(this@DiamondsExchangePrizesActivity)
        }

        findViewById<RecyclerView?>(R.id.diamonds_exchange_prizes_recycler)?.apply {
            adapter = UserPointsAdater(arrayListOf())
        }

        (findViewById<RecyclerView>(R.id.diamonds_exchange_prizes_recycler).adapter as UserPointsAdater).setOnItemClickListener(this)

        ListRefreshController(
            findViewById<SmartRefreshLayout>(R.id.diamonds_exchange_prizes_RefreshLayout),
            this
        ).showEmptyView(findViewById<RecyclerView>(R.id.diamonds_exchange_prizes_recycler), "暂无相关数据")

        // An adminId of 0 takes the normal list path; any other value redirects with that id, and
        // autoRefresh is not called.
        if (AppState.adminId == 0) {
            findViewById<SmartRefreshLayout>(R.id.diamonds_exchange_prizes_RefreshLayout)
                .autoRefresh()
        } else {
            UserExchangePrizesListActivity.launch(
                this@DiamondsExchangePrizesActivity,
                AppState.adminId.toString(),
                2
            )
            finish()
        }

        // This runs on both branches, even after finish() is requested; with no cached user the
        // text reads "null".
        findViewById<TextView>(R.id.diamonds_exchange_prizes_textNum).apply {
            text = AppCacheKeys.UserCache.getUser()?.yb.toString()
        }

        findViewById<LinearLayout>(R.id.diamonds_exchange_prizes_history).setOnClickListener {

            startActivity(
                Intent(
                    this@DiamondsExchangePrizesActivity,
                    UserDiamondsActivity::class.java
                )
            )

        }

    }

    // ListRefreshController calls this through RefreshCallback and passes the page and page size
    // unchanged.
    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPrizes(page, pageSize)
    }

    private fun loadPrizes(page: Int, pageSize: Int) {

        val adapter =
            findViewById<RecyclerView>(R.id.diamonds_exchange_prizes_recycler).adapter as UserPointsAdater

        val sjzq = AppCacheKeys.LocationCache.getLocation()

        // Coordinates come from the cached location; with none cached, both are sent as the string
        // "null".
        MallApi.listNearbyPrizes(
            page,
            pageSize,
            sjzq?.coordinateX.toString(),
            sjzq?.coordinateY.toString(),
            "",
            "",
            object : ApiListener<PrizeSJZQListModel> {
                override fun onSuccess(
                    what: Int,
                    response: SimpleResponse<PrizeSJZQListModel, String>?,
                    data: PrizeSJZQListModel
                ) {
                    // Both spinners close after a 500 ms delay on every successful response, so
                    // neither stays open when the toast branch returns early.
                    findViewById<SmartRefreshLayout?>(R.id.diamonds_exchange_prizes_RefreshLayout)?.apply {

                        finishRefresh(500)
                    }

                    findViewById<SmartRefreshLayout?>(R.id.diamonds_exchange_prizes_RefreshLayout)?.apply {

                        finishLoadMore(500)
                    }

                    // Any status other than ApiConfig.successStatus, or an empty message list, only
                    // shows a toast and leaves the adapter unchanged.
                    if (data.status != ApiConfig.successStatus || data.message?.size == 0) {
                        Logger.showLongToast("没有更多数据了")
                        return
                    }

                    // Page 1 replaces the list and later pages append; e.g. with 10 items per
                    // page, page 2 grows a 10-row list to 20.
                    if (page == 1) {
                        // A null message list passes the check above, because null?.size == 0 is
                        // false, and is handed here as is.
                        adapter.setNewData(data.message)
                    } else {
                        adapter.addData(data.message.orEmpty())
                    }
                }
            })
    }

    // The tapped item is cast to PrizesSJZQ, and its adminID opens the same exchange list that the
    // nonzero-adminId redirect uses.
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val sjzq = adapter?.getItem(position) as PrizesSJZQ
        UserExchangePrizesListActivity.launch(
            this@DiamondsExchangePrizesActivity,
            sjzq.adminID.toString(),
            2
        )
    }

}

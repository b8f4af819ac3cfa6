/*
 * Shows a paged list of prizes for one admin and lets the user exchange them, in a mode set by the
 * type passed to launch. Paging arrives through onPageChanged into loadPage, which picks PrizeApi
 * or MallApi by mode. onSuccess replaces or appends adapter data depending on the page last
 * requested. A tap goes through onItemChildClick, which prices the prize in diamonds (yb) or
 * points, checks the cached user's balance, asks for confirmation, then calls redeemPrize or
 * exchangePrize, whose callbacks write the server's returned balances back into the cached user.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.user.adapter.UserExchangePrizesAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.ExchangeRetrun
import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_exchange_prizes_list_activity.*
import pw.calretec.utils_lib.util.Logger
import kotlin.math.floor

class UserExchangePrizesListActivity : BaseActivity(R.layout.user_exchange_prizes_list_activity),
    BaseQuickAdapter.OnItemChildClickListener,
    ListRefreshController.RefreshCallback, ApiListener<PrizesModel> {

    /**
     * Read from the intent in onInitViewsAndData. It is sent with every list and exchange request,
     * and type 0 lists keep only items whose clashAdminID equals it.
     */
    private var adminId: String = "0"
    /**
     * Mode switch read by most methods. 0 means a mall list with a leading recharge item and
     * points, 1 means the PrizeApi list with a history menu and sjPoints, and 2 means a mall list
     * paid in yb. The intent value replaces this default, and a missing extra gives 0.
     */
    private var activityType = 1

    // 兑换奖品的积分类型
    private var exchangeType = 1

    /**
     * Last page requested by loadPage. onSuccess reads it to decide between replacing and
     * appending.
     */
    private var page = 1

    companion object {

        private var adminIDKey = "KEY_ADMINID"
        private var typeKey = "KEY_TYPE"

        /**
         * Callers must pass the mode as type. onInitViewsAndData reads both extras back under the
         * same keys.
         */
        fun launch(activity: BaseActivity, adminID: String, type: Int) {
            val intent = Intent(activity, UserExchangePrizesListActivity::class.java)
            intent.putExtra(adminIDKey, adminID)
            intent.putExtra(typeKey, type)
            activity.startActivity(intent)
        }

    }

    override fun onInitViewsAndData() {
        adminId = intent.getStringExtra(adminIDKey)
        activityType = intent.getIntExtra(typeKey, 0)
        user_exchange_prizes_list_recycler.layoutManager = LinearLayoutManager(this)
        user_exchange_prizes_list_recycler.adapter = UserExchangePrizesAdapter(mutableListOf())
        (user_exchange_prizes_list_recycler.adapter as UserExchangePrizesAdapter)
            .setOnItemChildClickListener(this)
        // This activity is the RefreshCallback, so the controller's page requests reach loadPage
        // through onPageChanged. autoRefresh below starts the first load.
        ListRefreshController(user_exchange_prizes_list_refreshLayout, this)
            .showEmptyView(user_exchange_prizes_list_recycler, "暂无相关信息")
        user_exchange_prizes_list_refreshLayout.autoRefresh()
    }

    /**
     * Only mode 1 shows the menu, so the history item below can only be chosen in that mode.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return if (activityType == 1) {
            menuInflater.inflate(R.menu.menu_user_exchange_prizes, menu)
            true
        } else
            super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.user_points_exchange_history -> {
                // Opens the history with type 1 and the admin id as an Int, so adminId has to hold
                // digits.
                UserPointsHistoryActivity.start(
                    this,
                    1,
                    adminId.toInt()
                )
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPage(page, pageSize)
    }

    /**
     * Only mode 1 uses PrizeApi. Modes 0 and 2 both use MallApi, which takes page and size as
     * strings.
     */
    private fun loadPage(page: Int, pageSize: Int) {
        this.page = page
        if (activityType == 1)
            PrizeApi.fetchPrizes(page, pageSize, "", adminId, this)
        else
            MallApi.listPrizesByAdmin(page.toString(), pageSize.toString(), adminId, this)
    }

    override fun onSuccess(
        requestId: Int,
        response: SimpleResponse<PrizesModel, String>?,
        data: PrizesModel
    ) {
        val adapter = user_exchange_prizes_list_recycler.adapter as UserExchangePrizesAdapter
        // Both indicators are stopped before the status check, so the spinner ends after 500 ms
        // even when the response fails.
        user_exchange_prizes_list_refreshLayout?.finishRefresh(500)
        user_exchange_prizes_list_refreshLayout?.finishLoadMore(500)
        // A response counts as usable only when status equals ApiConfig.successStatus and the list is
        // not empty. Otherwise nothing is added and the no-more-data toast is shown.
        if (data.status == ApiConfig.successStatus && !data.message.isNullOrEmpty()) {
            // Each item is stamped with the current mode before it reaches the adapter.
            data.message?.forEach {
                it.activityType = activityType
            }
            // Page 1 replaces the whole list, and later pages append. In mode 0 the recharge item
            // is added only on page 1.
            if (page == 1) {
                if(activityType == 0) {
                    // The recharge item is inserted before filtering. Its clashAdminID is adminId,
                    // so it passes the filter and stays first.
                    data.message!!.add(0, createRechargePrize())
                    adapter.setNewData(data.message?.filter { it.clashAdminID == adminId })
                } else {
                    adapter.setNewData(data.message)
                }
            }
            else
                if(activityType == 0)
                    adapter.addData(data.message?.filter { it.clashAdminID == adminId }!!)
                else
                    adapter.addData(data.message!!)
        } else
            Logger.showLongToast("没有更多数据了")
    }

    /**
     * Builds the local recharge entry from the server config's yb. For yb = 100 it is named
     * "100钻石", priced 100.0, with prizesID 0, which exchangePrize maps to type 3.
     */
    private fun createRechargePrize() : Prizes{
        val prizes = Prizes()
        prizes.prizesID = 0
        prizes.clashAdminID = adminId
        prizes.prizesName = AppCacheKeys.ServerConfigCache.getServerConfig()?.yb.toString() + "钻石"
        prizes.price = AppCacheKeys.ServerConfigCache.getServerConfig()?.yb!!.toDouble()
        prizes.address = "可以为账户增加${AppCacheKeys.ServerConfigCache.getServerConfig()?.yb!!}钻石。"
        prizes.activityType = activityType
        return prizes
    }

    /**
     * Mode 2 prices the prize in yb and goes through redeemPrize. All other modes price it at
     * price × 100 points and go through exchangePrize. For example, a price of 1.5 costs 150.0
     * points.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val prizes = adapter?.getItem(position) as Prizes
        if (activityType == 2) {
            // Server-config yb here acts as the number of diamonds per unit of price.
            val rate = AppCacheKeys.ServerConfigCache.getServerConfig()?.yb!!

            // 价格带小数时取整数部分加一再换算钻石
            val requirePoints: Int =
                if (prizes.price!! - floor(prizes.price!!) < 0.0000000001)
                    (prizes.price!! * rate).toInt()
                else
                    (prizes.price!! + 1).toInt() * rate


            // The balance must be at least the cost, so a balance exactly equal to it
            // is accepted.
            if (requirePoints <= AppCacheKeys.UserCache.getUser()!!.yb)
                // Worked example with rate 10: a price of 5.0 gives 50, and a price of 5.3 gives
                // (6.3).toInt() × 10 = 60.
                showMessageDialog(
                    "温馨提示",
                    "是否消耗【" + requirePoints + "】钻石\n兑换" + prizes.prizesName,
                    "确定",
                    {
                        redeemPrize(prizes)
                    },
                    "取消"
                )
            else
                showMessageDialog(
                    "温馨提示",
                    "您当前钻石不足以兑换该奖品",
                    "确定"
                )
        } else {
            // Mode 0 checks points and other modes check sjPoints. The comparison is strict, so a
            // balance of exactly 150 covers a cost of 150.0.
            if (isPointsInsufficient((prizes.price!! * 100))) {
                showMessageDialog("温馨提示", "您当前积分不足以兑换该奖品", "确定")
            } else {
                showMessageDialog("温馨提示", "是否消耗【${(prizes.price!! * 100)}】积分\n兑换${prizes.prizesName}", "确定", {
                    exchangePrize(prizes)
                },"取消")

            }
        }
    }

    /**
     * On success only yb is refreshed, from the returned ExchangeRetrun. The follow-up dialog can
     * open UserAeardActivity. On failure the cache is left as it was.
     */
    private fun redeemPrize(prizes: Prizes) {
        UserApi.getPrizeDetail(
            AppCacheKeys.UserCache.getUser()?.userID.toString(),
            prizes.prizesID,
            object : ApiListener<ExchangeRetrunModel> {
                override fun onSuccess(
                    requestId: Int,
                    response: SimpleResponse<ExchangeRetrunModel, String>?,
                    data: ExchangeRetrunModel
                ) {
                    if (data.status == ApiConfig.successStatus) {
                        applyExchangeYb(data.message!!)
                        showMessageDialog("兑换成功", "是否前往奖品箱查看", "前往", {
                            startActivity(
                                Intent(
                                    this@UserExchangePrizesListActivity,
                                    UserAeardActivity::class.java
                                )
                            )
                        }, "返回")
                    } else {
                        Logger.showErrorToast("兑换失败，请联系管客服")
                    }
                }
            })
    }

    private fun applyExchangeYb(retrun: ExchangeRetrun) {
        // Only yb is replaced. A null cached user stays null.
        AppCacheKeys.UserCache.setUser(AppCacheKeys.UserCache.getUser()?.apply {
            yb = retrun.yb
        })
    }

    /**
     * exchangeType is stored in a field instead of a local because applyExchangePoints reads it
     * later, inside the asynchronous callback.
     */
    private fun exchangePrize(prizes: Prizes) {
        // The recharge item is the one with prizesID 0 and is exchanged with type 3; the others
        // with type 1.
        exchangeType = if (prizes.prizesID == 0) 3 else 1
        // Mode 0 goes through UserApi without an admin id. Any other mode that reaches here uses
        // PrizeApi and sends adminId as well.
        if(activityType == 0) {
            UserApi.getExchangeList(
                AppCacheKeys.UserCache.getUser()?.userID.toString(),
                exchangeType,
                prizes.prizesID,
                object : ApiListener<ExchangeRetrunModel> {
                    override fun onSuccess(
                        requestId: Int,
                        response: SimpleResponse<ExchangeRetrunModel, String>?,
                        data: ExchangeRetrunModel
                    ) {
                        if (data.status == ApiConfig.successStatus) {
                            Logger.showSuccessToast("兑换成功")
                            applyExchangePoints(data.message!!)
                        } else {
                            Logger.showErrorToast("兑换失败，请联系管客服")
                        }
                    }
                })
        } else {
            PrizeApi.exchangePrize(
                AppCacheKeys.UserCache.getUser()?.userID.toString(),
                exchangeType,
                prizes.prizesID,
                adminId,
                object : ApiListener<ExchangeRetrunModel> {
                override fun onSuccess(
                    requestId: Int,
                    response: SimpleResponse<ExchangeRetrunModel, String>?,
                    data: ExchangeRetrunModel
                ) {
                    if (data.status == ApiConfig.successStatus) {
                        Logger.showSuccessToast("兑换成功")
                        applyExchangePoints(data.message!!)
                    } else {
                        Logger.showErrorToast("兑换失败，请联系管客服")
                    }
                }
            })
        }
    }

    /**
     * Returns true when the cost is strictly above the cached balance that matches the mode.
     */
    private fun isPointsInsufficient(
        requirePoints: Double
    ) =
        if (activityType == 0)
            requirePoints > AppCacheKeys.UserCache.getUser()?.points!!
        else
            requirePoints > AppCacheKeys.UserCache.getUser()?.sjPoints!!

    /**
     * Mode 0 overwrites points, and also yb when the recharge item was exchanged (type 3). Mode 1
     * overwrites sjPoints. Any other mode changes no field but still writes the user back.
     * Returned points are converted with toInt().
     */
    private fun applyExchangePoints(
        retrun: ExchangeRetrun
    ) {
        val user = AppCacheKeys.UserCache.getUser()
        when (activityType) {
            0 -> {
                if(exchangeType == 3) {user!!.yb = retrun.yb}
                user!!.points = retrun.points.toInt()
            }
            1 -> user!!.sjPoints = retrun.points.toInt()
        }
        // The updated user is written back to UserCache.getUser() so later balance checks use the
        // amounts the server returned.
        AppCacheKeys.UserCache.setUser(user)
    }

}

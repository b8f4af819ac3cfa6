/*
 * Shows a list of ShopHB coupons. The list comes either from the "ShopHBLists" intent extra, with
 * no network load or refresh control, or page by page from UserApi.queryHbList. When the caller
 * passes a nonzero "ShopHB" amount, tapping a coupon checks its threshold against that amount. A
 * coupon that passes is returned to the caller as JSON with result code 100.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserShopHbListAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.ShopHB
import com.community.games.pulgins.user.model.ShopHBListModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserShopHBActivity : BaseActivity(R.layout.user_shop_hb_activity),
        BaseQuickAdapter.OnItemClickListener,
        ListRefreshController.RefreshCallback {
    override fun onInitViewsAndData() {
        val adapter =
                UserShopHbListAdapter(arrayListOf())
        adapter.onItemClickListener = this@UserShopHBActivity
        findViewById<RecyclerView>(R.id.recycler_hb).apply {
            isNestedScrollingEnabled = false
            this.adapter = adapter
            layoutManager = LinearLayoutManager(this@UserShopHBActivity)
        }
        // A null result means no list was supplied, and the data is loaded from the server
        // instead.
        val shopHBLists = getIntentEntityList("ShopHBLists", ShopHB::class.java)
        if (shopHBLists == null) {
            // Refresh and paging are only wired in the server-loaded case, so a supplied list
            // stays fixed.
            ListRefreshController(findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout), this)
            findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).autoRefresh()
        } else {
            adapter.setNewData(shopHBLists)
        }

    }

    override fun onPageChanged(refreshLayout: RefreshLayout, pageIndex: Int, pageSize: Int) {
        // The request sends the user id, the page and its size, the admin id (empty string when no
        // location is cached) and a fixed "0".
        UserApi.queryHbList(
                AppCacheKeys.UserCache.getUser()!!.userID.toString(),
                pageIndex.toString(),
                pageSize.toString(),
                AppCacheKeys.LocationCache.getLocation()?.adminID?.toString() ?: "",
                "0",
                object : ApiListener<ShopHBListModel> {
                    override fun onSuccess(what: Int, response: SimpleResponse<ShopHBListModel, String>?, shopHB: ShopHBListModel) {
                        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishLoadMore()
                        // A null or empty response keeps the rows already shown. Otherwise page 1
                        // replaces the adapter data and later pages are appended.
                        if (shopHB.message != null && shopHB.message!!.size != 0) {
                            findViewById<RecyclerView>(R.id.recycler_hb).let {
                                // Page 1 is treated as the start of the list. Refreshing therefore
                                // resets the rows, while load-more extends them.
                                if (pageIndex == 1) {
                                    (it.adapter as UserShopHbListAdapter).setNewData(shopHB.message)
                                } else {
                                    (it.adapter as UserShopHbListAdapter).addData(shopHB.message!!)
                                }
                            }
                        }
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Only selectable when the caller passed the amount to pay
        val extra = intent.getDoubleExtra("ShopHB", 0.0)
        // Only exactly 0.0, the default for a missing extra, disables selection. Any other value,
        // including a negative one, goes on to the threshold check.
        if (extra == 0.0) {
            return
        }
        val s = adapter?.getItem(position) as ShopHB
        // A coupon of type 1 skips the threshold. Otherwise, with moneyEnouth 50 and an amount of
        // 30, the coupon is refused with a toast. An amount of exactly 50 is accepted, because the
        // comparison is strictly greater.
        if (s.moneyEnouth > extra&&s.type!=1) {
            Logger.showInfoToast("支付金额大于 ${s.moneyEnouth} 才能使用此券")
            return
        } else {
            // The chosen coupon is written under the same "ShopHB" key that carried the amount,
            // replacing the double with a JSON string on the intent returned to the caller.
            intent.putExtra("ShopHB", JSON.toJSONString(s))
            setResult(100, intent)
            finish()
        }
    }
}

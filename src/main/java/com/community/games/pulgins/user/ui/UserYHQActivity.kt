/*
 * Lists the current user's order entries from MallApi and routes item taps to a store page, a
 * goods list or back out of the screen. onInitViewsAndData attaches an empty UserYHQAdapter and
 * its click handler, then calls loadOrders. loadOrders shows a loading dialog while the request
 * runs and swaps the adapter data on a successful status.
 */
package com.community.games.pulgins.user.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallGoodslistActivity
import com.community.games.pulgins.mall.onlybusiness.OnlyBusinessActivity
import com.community.games.pulgins.user.adapter.UserYHQAdapter
import com.community.games.pulgins.user.model.SJOrderCJ
import com.community.games.pulgins.user.model.SJOrderCJArrayModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.yhq_activity.*

class UserYHQActivity : BaseActivity(R.layout.yhq_activity), ListRefreshController.RefreshCallback {

    // The adapter must be attached before loadOrders runs, because onSuccess casts
    // yhq_recycler.adapter to UserYHQAdapter.
    public override fun onInitViewsAndData() {
        with(yhq_recycler) {
            layoutManager = LinearLayoutManager(this@UserYHQActivity)
            adapter = UserYHQAdapter(arrayListOf())


            (adapter as UserYHQAdapter).setOnItemChildClickListener { adapter, _, position ->
                val  v=   adapter.getItem(position) as SJOrderCJ
                // Routing depends on two fields. No store and no goods ids closes the screen. A
                // store with no goods ids opens that store. Goods ids with no store open the goods
                // list. A nonzero store with goods ids matches no branch, so the tap does nothing.
                if (v.phoneStoreID == 0 && v.goodsids.isNullOrEmpty()) {
                    finish()
                } else if (v.phoneStoreID != 0 && v.goodsids.isNullOrEmpty()){
                    OnlyBusinessActivity.start(
                        this@UserYHQActivity.context as BaseActivity,
                        v.phonestorename.toString(),
                        v.phoneStoreID.toString()
                    )
                }else if ( v.phoneStoreID == 0 && !v.goodsids.isNullOrEmpty()){
                    MallGoodslistActivity.launch(this@UserYHQActivity, v.goodsids.toString())
                }
            }
        }
        loadOrders()
    }

    private fun loadOrders() {
        // If no user is cached, the safe call gives null, and toString turns it into the text
        // "null" for the request.
        MallApi.listOrders(AppCacheKeys.UserCache.getUser()?.userID.toString(), object : ApiListener<SJOrderCJArrayModel> {
            override fun onStart(callId: Int) {
                loadDialogShow()
            }

            override fun onFinish(callId: Int) {
                loadDialogDismiss()
            }

            // The sort is stable, so states [2,0,1,0] become [0,0,2,1]. A null message passes null
            // to setNewData.
            override fun onSuccess(callId: Int, response: SimpleResponse<SJOrderCJArrayModel, String>?, data: SJOrderCJArrayModel) {
                // The list is only replaced when status equals ApiConfig.successStatus. Any other
                // status leaves the current items on screen.
                if (data.status == ApiConfig.successStatus) {
                    // entries with state 0 come first
                    val newList = data.message?.sortedWith(compareByDescending { it.state == 0 })
                    (yhq_recycler.adapter as UserYHQAdapter).setNewData(newList)
                }
            }
        })
    }

    override fun onPageRefreshed(refreshLayout: RefreshLayout, page: Int, limit: Int) {}
}

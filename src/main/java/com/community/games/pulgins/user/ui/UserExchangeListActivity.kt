/*
 * Shows the signed-in user's award exchange records in a paged list with two tabs, chosen through
 * a radio group that sets exchangeType to 1 or 2 and then calls autoRefresh on the refresh layout.
 * The refresh layout is handed to ListRefreshController with this activity as its callback, so
 * page requests arrive in onPageChanged. Each request queries UserApi.getAwardList with the
 * current exchangeType, and the response replaces the rows for page 1 or appends them for later
 * pages. Tapping a row opens UserAeardDetailsActivity for that item.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.user.adapter.UserExchangeListAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.AeardModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.user_exchange_list_activity.*

class UserExchangeListActivity : BaseActivity(R.layout.user_exchange_list_activity) , RadioGroup.OnCheckedChangeListener, BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback {
    // Read when each request is built, so a tab switch must set it before autoRefresh; 1 and 2 map
    // to the two radio buttons.
    private var exchangeType=1
    override fun onInitViewsAndData() {
        user_exchange_list_recycler.apply {
            layoutManager = LinearLayoutManager(this@UserExchangeListActivity.context)
            // Starts empty; rows arrive only through onExchangeLoaded.
            adapter = UserExchangeListAdapter(arrayListOf())
            (adapter as UserExchangeListAdapter).onItemClickListener = this@UserExchangeListActivity
        }

        ListRefreshController(user_exchange_list_refreshLayout, this@UserExchangeListActivity)
            .showEmptyView(user_exchange_list_recycler,"暂无相关信息")
        user_exchange_list_rg.setOnCheckedChangeListener(this)
        // Registering the listener does not fire it, so this direct call selects type 1 and starts
        // the first load without a tap.
        onCheckedChanged(user_exchange_list_rg,R.id.user_exchange_list_rbt_one)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other checked id leaves exchangeType and the list untouched.
        when(checkedId) {
            R.id.user_exchange_list_rbt_one-> {
                exchangeType=1
                user_exchange_list_refreshLayout.autoRefresh()
            }
            R.id.user_exchange_list_rbt_tow-> {
                exchangeType=2
                user_exchange_list_refreshLayout.autoRefresh()
            }
        }
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        fetchExchangeList(page,pageSize)
    }

    private fun fetchExchangeList(page: Int, pageSize: Int) {
        val userID=UserCache.getUser()?.userID
        // exchangeType is captured at request time, not when the response arrives.
        UserApi.getAwardList(userID.toString(),page,pageSize, exchangeType, object :ApiListener<AeardModel>{
            override fun onSuccess(code: Int, response: SimpleResponse<AeardModel, String>?, data: AeardModel) {
                // The page captured from this request decides whether the response replaces or
                // appends rows.
                onExchangeLoaded(page,code,response,data)
            }
        })
    }

    private fun onExchangeLoaded(page: Int, code: Int, response: SimpleResponse<AeardModel, String>?, data: AeardModel) {
        // Both indicators are finished on every response, so whichever one is showing stops after
        // 500 ms.
        user_exchange_list_refreshLayout?.finishRefresh(500)
        user_exchange_list_refreshLayout?.finishLoadMore(500)
        // a null message still counts as data; only an empty list falls through to the refresh
        if(data.status==ApiConfig.successStatus&&data.message?.size!=0){
            // Page 1 replaces the rows, as after a tab switch. Page 2 onward appends to what is
            // already shown.
            if(page==1){
                (user_exchange_list_recycler.adapter as UserExchangeListAdapter).setNewData(data.message)
            }else{
                (user_exchange_list_recycler.adapter as UserExchangeListAdapter).addData(data.message.orEmpty())

            }
        }else{
            (user_exchange_list_recycler.adapter as UserExchangeListAdapter).notifyDataSetChanged()
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val aeard= (adapter as UserExchangeListAdapter).getItem(position)
        UserAeardDetailsActivity.start(this@UserExchangeListActivity, aeard!!)
    }
}

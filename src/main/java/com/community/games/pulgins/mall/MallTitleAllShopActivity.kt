/*
 * A paged list of all shops. ListRefreshController is attached to the SmartRefreshLayout with this
 * activity as its callback and reports each page through onPageChanged. loadPage then fetches that
 * page from MallApi.listAllShops and stops both the refresh and load-more indicators. Page 1
 * replaces the list and later pages append to it. Tapping a shop opens OnlyBusinessActivity with
 * its name and id.
 */
package com.community.games.pulgins.mall

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.adapter.MallAllShopAdapter
import com.community.games.pulgins.mall.entity.AllShopList
import com.community.games.pulgins.mall.model.AllShopListModel
import com.community.games.pulgins.mall.onlybusiness.OnlyBusinessActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

/**
 * 全部商家界面
 */
class MallTitleAllShopActivity : BaseActivity(R.layout.mall_title_all_shop_activity)
    ,BaseQuickAdapter.OnItemClickListener,ListRefreshController.RefreshCallback{
    override fun onInitViewsAndData() {
        findViewById<RecyclerView>(R.id.mall_title_all_shop_rivew)
            .layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.mall_title_all_shop_rivew)
            .adapter=MallAllShopAdapter(ArrayList())
        (findViewById<RecyclerView>(R.id.mall_title_all_shop_rivew)
            .adapter as MallAllShopAdapter)
            .setOnItemClickListener(this)

        // The controller receives the refresh layout and this activity as its RefreshCallback, and
        // is given the list and the text to show when there is no data.
        ListRefreshController(findViewById<SmartRefreshLayout>(R.id.mall_title_all_shop_refreshLayout),this)
            .showEmptyView(findViewById<RecyclerView>(R.id.mall_title_all_shop_rivew)
                ,"暂无相关数据")
        // This runs after the controller is attached, so the first refresh starts with a callback
        // already in place.
        findViewById<SmartRefreshLayout>(R.id.mall_title_all_shop_refreshLayout)
            .autoRefresh()
    }

    /**
     * The page number and page size come from the controller and are sent to the server as
     * strings.
     */
    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPage(page,pageSize)
    }

    private fun loadPage(page:Int,pageSize:Int){
        MallApi.listAllShops(page.toString(),pageSize.toString(),""
            ,object :ApiListener<AllShopListModel>{
                override fun onSuccess(
                    requestId: Int,
                    response: SimpleResponse<AllShopListModel, String>?,
                    data: AllShopListModel
                ) {
                    // Both indicators stop before the status check, so a failed status or an empty
                    // page still ends the spinner.
                    findViewById<SmartRefreshLayout>(R.id.mall_title_all_shop_refreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mall_title_all_shop_refreshLayout).finishLoadMore()
                    if (data.status==ApiConfig.successStatus){
                        // An empty page only shows a toast and leaves the list as it was: if page
                        // 3 returns 0 shops, pages 1 and 2 stay. A null message is not size 0, so
                        // on page 1 it goes to setNewData(null), and on later pages orEmpty turns
                        // it into an empty append.
                        if (data.message?.size==0) Logger.showLongToast("暂无更多数据了")
                        else if (page==1) (findViewById<RecyclerView>(R.id.mall_title_all_shop_rivew)
                            .adapter as MallAllShopAdapter).setNewData(data.message)
                        else (findViewById<RecyclerView>(R.id.mall_title_all_shop_rivew)
                            .adapter as MallAllShopAdapter).addData(data.message.orEmpty())
                    } else Logger.showLongToast("暂无更多数据了")
                }
            })
    }

    /*点击商家进行跳转*/
    override fun onItemClick(m:BaseQuickAdapter<*,*>?, v:View, p:Int) {
        // The cast holds only while the adapter holds AllShopList items; the name and id are
        // passed on through toString.
        val b=m?.getItem(p) as AllShopList
        OnlyBusinessActivity.start(context as BaseActivity,b.phoneStoreName.toString(),b.phoneStoreID.toString())
    }
}

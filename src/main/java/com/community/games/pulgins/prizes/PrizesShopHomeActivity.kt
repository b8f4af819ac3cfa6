/*
 * Shows one prize shop and its prizes. The shop arrives as JSON in the launching intent. Its icon
 * and name head the page, and three rows open PrizesShopInfoActivity, TowerHomeActivity and
 * GGLGameSelectActivity. A three-column grid lists the prizes. The grid starts from the cached
 * list when that cache belongs to this shop; otherwise it starts empty and is filled page by page
 * through ListRefreshController calling onPageChanged. Each page update also updates `prizes`, the
 * list handed to GGLGameSelectActivity.
 */
package com.community.games.pulgins.prizes

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.adapter.HomeFragmentListAdapter
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.ggl.GGLGameSelectActivity
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.tower.TowerHomeActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse

class PrizesShopHomeActivity : BaseActivity(R.layout.prizes_shop_home_activity),ListRefreshController.RefreshCallback{


    private var prizeSjzq:PrizesSJZQ?=null

    /**
     * Holds the cached list only when AppState.adminId is nonzero, and an empty list when the id
     * is zero or the cache returns null, so it is never null when read.
     */
    private var prizes: List<Prizes>? = if (AppState.adminId!=0)AppCacheKeys.PrizesNoTowerCache.getPrizesNoTower() ?: ArrayList<Prizes>()  else ArrayList<Prizes>()

    companion object{
        // Readable from outside but only set here; start writes the JSON under this key, and
        // onInitViewsAndData reads it back with getIntentEntity.
        var intentKey="INTENT_PRIZE_SJZQ_KEY"
            private set
        fun start(context: BaseActivity, obj:PrizesSJZQ){
            val intent= Intent(context, PrizesShopHomeActivity::class.java)
            intent.putExtra(intentKey, JSONObject.toJSONString(obj))
            context.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        prizeSjzq= getIntentEntity(intentKey, PrizesSJZQ::class.java)
        // The cached list is the selected shop's (AppState.adminId); another shop fetches its own.
        if (prizeSjzq?.adminID != AppState.adminId) prizes = ArrayList<Prizes>()
        Glide.with(this)
            .load(ApiConfig.adminBaseUrl+prizeSjzq?.img)
            .into(findViewById<ImageView>(R.id.image_shop_sjzq_icon))
        findViewById<TextView>(R.id.text_shop_sjzq_name).text=prizeSjzq?.nickName
        findViewById<LinearLayout>(R.id.layout_shop_info).setOnClickListener {
            //奖品铺信息
            PrizesShopInfoActivity.start(this@PrizesShopHomeActivity,prizeSjzq!!)
        }
        findViewById<LinearLayout>(R.id.layout_shop_start_ycbt).setOnClickListener {
            //开始悠贝塔
            TowerHomeActivity.start(this@PrizesShopHomeActivity,prizeSjzq!!)
        }
        findViewById<LinearLayout>(R.id.layout_shop_start_ggl).setOnClickListener {
            //开始挂刮乐
            GGLGameSelectActivity.launch(this@PrizesShopHomeActivity,prizeSjzq!!,prizes)
        }

        findViewById<RecyclerView>(R.id.recycler_shop_prizes_list)
            .apply {
                // The adapter takes the `prizes` instance itself, so later setNewData and addData
                // calls change what the grid shows.
                adapter= HomeFragmentListAdapter(prizes!!)
                layoutManager= GridLayoutManager(this@PrizesShopHomeActivity.context,3)
                (adapter as HomeFragmentListAdapter).setOnItemClickListener { adapter, view, position ->
                    onPrizeItemClick(adapter, view, position)
                }
            }
        // The refresh controller is attached only when there is nothing cached. A cached list is
        // shown as is, with no pull-to-refresh or paging wired up.
        if (prizes!!.isEmpty()){
            ListRefreshController(
                findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout),
                 this
            )
            findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).autoRefresh()
        }


    }

    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        // The page number, page size and shop adminID are all sent as strings, with an empty
        // string as the third argument.
        MallApi.listPrizes(page.toString(),pageSize.toString(),"",prizeSjzq!!.adminID.toString(),
            object :ApiListener<PrizesModel>{
                override fun onSuccess(
                    what: Int,
                    response: SimpleResponse<PrizesModel, String>?,
                    data: PrizesModel
                ) {
                    // Both the refresh and the load-more indicators are stopped on every success,
                    // whichever one triggered the call.
                    findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishLoadMore()
                    // A response with a null message leaves the list and `prizes` unchanged.
                    if (data.message!=null){
                        (findViewById<RecyclerView>(R.id.recycler_shop_prizes_list).adapter as HomeFragmentListAdapter).apply {
                            // Page 1 replaces the grid's contents, as after a pull-to-refresh; any
                            // later page, such as page 2, is appended to the end.
                            if (page==1){
                                setNewData(data.message)
                            }else{
                                addData(data.message!!)
                            }

                            // Re-points `prizes` at the adapter's list so the scratch-game launch
                            // sees every page loaded so far.
                            prizes=this.data
                        }

                    }
                }
            })
    }
    private fun onPrizeItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int){
        // The clicked grid item is read back from the adapter by position and opened in
        // PrizesDetailsActivity.
        val item = adapter?.getItem(position) as Prizes
        PrizesDetailsActivity.start(this@PrizesShopHomeActivity,item)
    }


}

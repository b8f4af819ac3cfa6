/*
 * Shows one store's or category's mall goods in a three-column grid, loaded page by page through a
 * pull-to-refresh layout. start puts four string extras into the Intent, and onInitViewsAndData
 * reads them back. onInitViewsAndData then sets up the grid and its empty adapter, gives the
 * refresh layout to a ListRefreshController, and starts a refresh. onPageChanged, the controller
 * callback, passes the page and page size to loadPage. loadPage sends one of two MallApi requests,
 * chosen by the activity-type extra, and fills the adapter with the result. Tapping an item opens
 * the goods detail screen for that item.
 */
package com.community.games.pulgins.mall.onlybusiness

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.community.games.pulgins.mall.adapter.MallShopPrizesAdapter
import com.community.games.pulgins.mall.entity.GlistInfo
import com.community.games.pulgins.mall.model.ShopGoodsModel
import com.community.games.pulgins.mall.model.ZQShopInfoModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class OnlyBusinessShopInfoActivity : BaseActivity(R.layout.mall_type_price_shop_info_activity), BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback {


    /**
     * Intent extra keys. start writes under these keys and onInitViewsAndData reads under the same
     * ones, so both must keep matching.
     */
    companion object {
        private var keyPhoneStoreId = "KEY_PHONE_STORE_ID"
        private var keyMyTypeId = "KEY_MY_TYPE_ID"
        private var keyName = "KEY_NAME"
        private var keyActivityType = "KEY_ACTIVITY_TYPE"

        /**
         * activityName becomes the activity type that loadPage checks, where "1" selects
         * listShopGoods and any other value selects getZQShopInfo.
         */
        fun start(activity: BaseActivity, phoneStoreID: String, sjGoodsZQId: String, name: String, activityName: String) {
            val intent = Intent(activity, OnlyBusinessShopInfoActivity::class.java)
            intent.putExtra(keyPhoneStoreId, phoneStoreID)
            intent.putExtra(keyMyTypeId, sjGoodsZQId)
            intent.putExtra(keyName, name)
            intent.putExtra(keyActivityType, activityName)
            activity.startActivity(intent)
        }
    }

    /**
     * 手机店ID
     */
    private var phoneStoreId: String? = null

    /**
     * 我的类型ID
     */
    private var myTypeId: String? = null

    /**
     * 活动类型
     */
    private var activityType: String? = null
    /**
     * Passes the page and size on unchanged, so paging rules live only in loadPage.
     */
    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPage(page, pageSize)
    }

    /**
     * Extras not set by start stay null here.
     */
    override fun onInitViewsAndData() {
        phoneStoreId = intent.getStringExtra(keyPhoneStoreId)
        myTypeId = intent.getStringExtra(keyMyTypeId)
        activityType = intent.getStringExtra(keyActivityType)
        supportActionBar?.setTitle(intent.getStringExtra(keyName))
        findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler)
            .layoutManager = GridLayoutManager(this, 3)
        // The adapter starts empty and is replaced by nothing else, since loadPage and this method
        // cast it back to MallShopPrizesAdapter.
        findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler)
            .adapter = MallShopPrizesAdapter(ArrayList())
        findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler).isNestedScrollingEnabled = false
        (findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler).adapter as MallShopPrizesAdapter).onItemClickListener = this
        val refresh = ListRefreshController(findViewById<SmartRefreshLayout>(R.id.mall_type_price_shop_info_refreshLayout), this)
        // The empty view is given an empty text.
        refresh.showEmptyView(findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler), "")
        // Starts a refresh as soon as the screen opens, so the first page loads without a pull
        // from the user.
        findViewById<SmartRefreshLayout>(R.id.mall_type_price_shop_info_refreshLayout).autoRefresh()

    }

    private fun loadPage(page: Int, pageSize: Int) {
        // Only the exact string "1" takes the store branch; a null type falls to else.
        when (activityType) {
            "1" -> {
                // Only this request sends the store ID; the fixed "1" and the two empty strings
                // are sent on every call.
                MallApi.listShopGoods(
                    myTypeId.toString()
                    , phoneStoreId.toString()
                    , page.toString()
                    , pageSize.toString()
                    , "1"
                    , ""
                    , ""
                    , object : ApiListener<ShopGoodsModel> {
                        override fun onSuccess(rq: Int, response: SimpleResponse<ShopGoodsModel, String>?, data: ShopGoodsModel) {
                            // Both spinners stop before the status is checked, so the layout stops
                            // loading even when the reply has a failed status or no items.
                            findViewById<SmartRefreshLayout>(R.id.mall_type_price_shop_info_refreshLayout).finishLoadMore()
                            findViewById<SmartRefreshLayout>(R.id.mall_type_price_shop_info_refreshLayout).finishRefresh()

                            // A null message list still counts as a result; only an empty one means no more data
                            if (data.status == ApiConfig.successStatus && data.message?.isEmpty() != true) {
                                // Page 1 replaces the whole list, so a refresh drops items from
                                // earlier pages; later pages append, with orEmpty turning a null
                                // list into an empty one.
                                if (page == 1) {
                                    (findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler)
                                        .adapter as MallShopPrizesAdapter).setNewData(data.message)
                                } else {
                                    (findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler)
                                        .adapter as MallShopPrizesAdapter).addData(data.message.orEmpty())
                                }
                            } else {
                                // The toast appears for a failed status as well as for an empty
                                // list.
                                Logger.showLongToast("没有更多信息了")
                            }
                        }
                    }
                )
            }

            else -> {
                // Unlike the store branch, this request sends no store ID and no fixed flags, only
                // the type ID and paging values.
                MallApi.getZQShopInfo(
                    myTypeId.toString()
                    , page.toString()
                    , pageSize.toString()
                    , object : ApiListener<ZQShopInfoModel> {
                        override fun onSuccess(rq: Int, response: SimpleResponse<ZQShopInfoModel, String>?, data: ZQShopInfoModel) {
                            findViewById<SmartRefreshLayout>(R.id.mall_type_price_shop_info_refreshLayout).finishRefresh()
                            findViewById<SmartRefreshLayout>(R.id.mall_type_price_shop_info_refreshLayout).finishLoadMore()
                            // Uses the same test as the store branch, so a successful reply with a
                            // null list still reaches the adapter.
                            if (data.status == ApiConfig.successStatus && data.message?.isEmpty() != true) {
                                if (page == 1) {
                                    (findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler)
                                        .adapter as MallShopPrizesAdapter).setNewData(data.message)
                                } else {
                                    (findViewById<RecyclerView>(R.id.mall_type_price_shop_info_recycler)
                                        .adapter as MallShopPrizesAdapter).addData(data.message.orEmpty())
                                }
                            } else {
                                Logger.showLongToast("没有更多信息了")
                            }
                        }
                    }
                )
            }
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Treats each adapter item as a GlistInfo; the goods ID taken from it is all the detail
        // screen receives.
        val info = adapter?.getItem(position) as GlistInfo
        // Passes the goods ID as a string, so a null ID arrives as the text "null".
        MallPrizesInfoActivity.start(
            this.context as BaseActivity
            , info.SJ_GoodsID.toString()
        )
    }
}

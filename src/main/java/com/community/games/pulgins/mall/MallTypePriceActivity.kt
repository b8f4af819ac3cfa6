/*
 * Shows a three-column grid of mall prizes for one goods type, paged by a pull-to-refresh
 * controller, with a banner carousel above it. start packs the type id, title and activity type
 * into the Intent, and onInitViewsAndData reads them back, wires the adapter and refresh
 * controller, then calls autoRefresh so the controller drives onPageChanged and loadPrizes.
 * loadPrizes picks one of two MallApi endpoints by activityType and replaces or appends the grid
 * data by page number. Banners come from AppCacheKeys.MallAdCache when it holds ads, else from
 * loadHomeAds, and both routes end in bindBanners.
 */
package com.community.games.pulgins.mall

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.mall.adapter.MallShopPrizesAdapter
import com.community.games.pulgins.mall.entity.GlistInfo
import com.community.games.pulgins.mall.entity.ShopHomeAd
import com.community.games.pulgins.mall.model.ShopGoodsModel
import com.community.games.pulgins.mall.model.ShopHomeAdModel
import com.community.games.pulgins.mall.model.ZQShopInfoModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator
import com.zhengsr.viewpagerlib.view.BannerViewPager
import pw.calretec.utils_lib.util.Logger

class MallTypePriceActivity : BaseActivity(R.layout.mall_title_prizes), BaseQuickAdapter.OnItemClickListener, ListRefreshController.RefreshCallback {

    /**
     * Read from the Intent in onInitViewsAndData; stays 0 when the extra is absent, and is sent to
     * both list endpoints as a string.
     */
    private var typeId = 0
    /**
     * Nothing here assigns it, so listShopGoods always receives the empty keyword.
     */
    private var keyword: String = ""
    /**
     * Only the exact value "1" selects the shop-goods endpoint in loadPrizes; every other value
     * uses getZQShopInfo.
     */
    private var activityType = "0"


    /**
     * The key strings here are shared by start, which writes the extras, and onInitViewsAndData,
     * which reads them, so both must use the same key.
     */
    companion object Launcher {
        private var typeIdKey = "KEY_SJ_GOOD_TYPE_ID"
        private var nameKey = "KEY_NAME"
        private var activityTypeKey = "KEY_ACTIVITY_TYPE"

        fun start(activity: BaseActivity, typeId: Int, name: String, activityType: String) {
            val intent = Intent(activity, MallTypePriceActivity::class.java)
            intent.putExtra(typeIdKey, typeId)
            intent.putExtra(nameKey, name)
            intent.putExtra(activityTypeKey, activityType)
            activity.startActivity(intent)

        }
    }

    override fun onInitViewsAndData() {
        typeId = intent.getIntExtra(typeIdKey, 0)
        // Concatenating with "" turns a missing extra into the text "null" instead of a Kotlin
        // null; for activityType that value falls through to the ZQ branch.
        val typeName = "" + intent.getStringExtra(nameKey)
        activityType = "" + intent.getStringExtra(activityTypeKey)
        supportActionBar?.setTitle(typeName)

        // The adapter starts empty; loadPrizes later fills it through setNewData or addData.
        findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.adapter = MallShopPrizesAdapter(ArrayList<GlistInfo>())
        findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.isNestedScrollingEnabled = false
        (findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.adapter as MallShopPrizesAdapter).setOnItemClickListener(this)
        // This activity is the RefreshCallback, so the controller's page requests come back
        // through onPageChanged.
        val refreshController = ListRefreshController(findViewById<SmartRefreshLayout>(R.id.mall_title_prizes_refreshLayout)!!, this@MallTypePriceActivity)
        refreshController.showEmptyView(findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!, "暂无相关数据")
        // The first list load is started through the refresh layout, not by calling loadPrizes
        // directly.
        findViewById<SmartRefreshLayout>(R.id.mall_title_prizes_refreshLayout)!!.autoRefresh()

        // Both banner views start hidden; bindBanners shows them.
        findViewById<ZoomIndicator>(R.id.mall_title_prizes_guangao_zi)!!.visibility = View.GONE
        findViewById<BannerViewPager>(R.id.mall_title_prizes_guangao_bvp)!!.visibility = View.GONE

        // Cached ads skip the network request and the loading dialog that loadHomeAds shows.
        if (AppCacheKeys.MallAdCache.getMallAds() != null) {
            bindBanners(AppCacheKeys.MallAdCache.getMallAds())
        } else {
            loadHomeAds()
        }
    }

    /**
     * Forwards the controller's page and pageSize unchanged to loadPrizes.
     */
    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadPrizes(page, pageSize)
    }

    private fun loadPrizes(page: Int, pageSize: Int) {
        // Activity type "1" lists shop goods, any other type lists the ZQ shop
        if (activityType.equals("1")) {
            // Besides typeId, page and pageSize, the remaining arguments are fixed literals plus
            // the keyword field.
            MallApi.listShopGoods(typeId.toString(), "0", page.toString(), pageSize.toString(), "1", "", keyword, object : ApiListener<ShopGoodsModel> {
                override fun onSuccess(requestId: Int, response: SimpleResponse<ShopGoodsModel, String>?, data: ShopGoodsModel) {
                    // Both finish calls run because this one callback serves both pull-to-refresh
                    // and load-more, whichever started the request.
                    findViewById<SmartRefreshLayout>(R.id.mall_title_prizes_refreshLayout)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mall_title_prizes_refreshLayout)!!.finishLoadMore()
                    // A response is used only when its status equals ApiConfig.successStatus. Any other
                    // status only shows the no-more-data toast.
                    if (data.status == ApiConfig.successStatus) {
                        // An empty page means there is nothing more to load
                        if (data.message?.size != 0) {
                            // Page 1 replaces the grid and later pages append, e.g. page 2 adds
                            // its items after page 1's. A null message passes the size check,
                            // since null != 0; page 1 then passes null to setNewData, while later
                            // pages append nothing thanks to orEmpty.
                            if (page == 1)
                                (findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.adapter as MallShopPrizesAdapter).setNewData(data.message)
                            else
                                (findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.adapter as MallShopPrizesAdapter).addData(data.message.orEmpty())
                        }
                        else
                            Logger.showLongToast("没有更多信息了")
                    }
                    else
                        Logger.showLongToast("没有更多信息了")
                }
            })
        } else {
            // Same success, empty and status handling as the shop-goods branch, but the request
            // carries only the type id, page and page size.
            MallApi.getZQShopInfo(typeId.toString(), page.toString(), pageSize.toString(), object : ApiListener<ZQShopInfoModel> {
                override fun onSuccess(requestId: Int, response: SimpleResponse<ZQShopInfoModel, String>?, data: ZQShopInfoModel) {
                    findViewById<SmartRefreshLayout>(R.id.mall_title_prizes_refreshLayout)!!.finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.mall_title_prizes_refreshLayout)!!.finishLoadMore()
                    if (data.status == ApiConfig.successStatus) {
                        if (data.message?.size != 0) {
                            if (page == 1)
                                (findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.adapter as MallShopPrizesAdapter).setNewData(data.message)
                            else
                                (findViewById<RecyclerView>(R.id.mall_title_prizes_recycler)!!.adapter as MallShopPrizesAdapter).addData(data.message.orEmpty())
                        }
                        else
                            Logger.showLongToast("没有更多信息了")
                    }
                    else
                        Logger.showLongToast("没有更多信息了")
                }
            })
        }

    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast assumes every adapter item is a GlistInfo, which holds because the adapter is
        // built from a GlistInfo list.
        val item = adapter?.getItem(position) as GlistInfo
        // The detail screen receives the goods id as a string.
        MallPrizesInfoActivity.start(context as BaseActivity, item.SJ_GoodsID.toString())
    }

    /**
     * Shows a loading dialog and fetches the ads used when the cache was empty.
     */
    private fun loadHomeAds() {
        loadDialogShow("正在数据....")
        MallApi.getShopHomeAd("", object : ApiListener<ShopHomeAdModel> {
            override fun onSuccess(requestId: Int, response: SimpleResponse<ShopHomeAdModel, String>?, data: ShopHomeAdModel) {
                // The dialog is dismissed before the status check, so it closes for any response
                // that reaches onSuccess.
                loadDialogDismiss()
                // Banners are bound only when the status equals ApiConfig.successStatus. Other
                // responses leave the banner views untouched.
                if (data.status == ApiConfig.successStatus) {
                    bindBanners(data.message)
                }

            }
        })
    }

    /**
     * Builds a PageBean from the ad list and the zoom indicator, makes both banner views visible,
     * applies MzTransformer, and inflates bvp_image_item for each page.
     */
    private fun bindBanners(shopHomeAdModel: List<ShopHomeAd>?) {
        val bannerConfig = com.zhengsr.viewpagerlib.bean.PageBean.Builder<ShopHomeAd>()
                .setDataObjects(shopHomeAdModel)
                .setIndicator(findViewById<ZoomIndicator>(R.id.mall_title_prizes_guangao_zi))
                .builder()
        findViewById<ZoomIndicator>(R.id.mall_title_prizes_guangao_zi)!!.visibility = View.VISIBLE
        findViewById<BannerViewPager>(R.id.mall_title_prizes_guangao_bvp)!!.visibility = View.VISIBLE
        findViewById<BannerViewPager>(R.id.mall_title_prizes_guangao_bvp)!!.setPageTransformer(false, com.zhengsr.viewpagerlib.anim.MzTransformer())
        findViewById<BannerViewPager>(R.id.mall_title_prizes_guangao_bvp)!!.setPageListener(bannerConfig, R.layout.bvp_image_item, object : com.zhengsr.viewpagerlib.callback.PageHelperListener<Any> {
            // t arrives untyped and is cast to ShopHomeAd; the image address is homeAd.img
            // appended to ApiConfig.adminBaseUrl.
            override fun getItemView(view: View, t: Any?) {
                val image = view.findViewById<ImageView>(R.id.bvp_image_item_img)
                val homeAd = t as ShopHomeAd
                Glide.with(this@MallTypePriceActivity)
                        .load(ApiConfig.adminBaseUrl + homeAd.img)
                        .into(image!!)
            }
        })
    }
}

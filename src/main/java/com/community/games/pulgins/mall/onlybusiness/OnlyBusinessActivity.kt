/*
 * Shows one store's mall home screen: a five-column grid of category titles, an ad banner, and one
 * section per home category with a three-column product grid. onInitViewsAndData reads the store
 * id and name from the extras written by Starter.start and wires the title grid with an empty
 * adapter. It then issues two requests: loadCategories fills the titles and inflates the sections,
 * and loadShopHomeAds fills the banner. Clicks on titles, section headers, products and banners
 * open category, store-category or product-detail screens, passing phoneStoreId and a
 * "store->category" title.
 */
package com.community.games.pulgins.mall.onlybusiness

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.community.games.pulgins.mall.MallSearchActivity
import com.community.games.pulgins.mall.adapter.MallShopPrizesAdapter
import com.community.games.pulgins.mall.adapter.MyMallTitleAdapter
import com.community.games.pulgins.mall.entity.BarInfo
import com.community.games.pulgins.mall.entity.GlistInfo
import com.community.games.pulgins.mall.entity.HomeInfo
import com.community.games.pulgins.mall.entity.ShopHomeAd
import com.community.games.pulgins.mall.entity.ZQInfo
import com.community.games.pulgins.mall.model.ShopHomeAdModel
import com.community.games.pulgins.mall.model.ZQModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator
import com.zhengsr.viewpagerlib.view.BannerViewPager

class OnlyBusinessActivity : BaseActivity(R.layout.only_business_activity), BaseQuickAdapter.OnItemClickListener {
    override fun onInitViewsAndData() {
        // toString on a missing extra yields the text "null" rather than keeping the "0" default.
        phoneStoreId = intent.getStringExtra(Starter.keyPhoneStoreId()).toString()
        // The !! throws if the name extra is absent, so this screen relies on being opened through
        // Starter.start.
        storeName = intent.getStringExtra(Starter.keyName())!!
        supportActionBar?.title = storeName
        findViewById<LinearLayout>(R.id.only_business_find).setOnClickListener {
            MallSearchActivity.start(this, 0, phoneStoreId)
        }
        // The adapter starts empty; populateTitles replaces its data once the category request
        // succeeds.
        findViewById<RecyclerView>(R.id.only_business_recycler_title).apply {
            layoutManager = GridLayoutManager(this@OnlyBusinessActivity.context, 5)
            adapter = MyMallTitleAdapter(ArrayList());
        }
        (findViewById<RecyclerView>(R.id.only_business_recycler_title).adapter as MyMallTitleAdapter).setOnItemClickListener { adapter, view, position ->
            var mallSpaceResource = adapter?.getItem(position)
            mallSpaceResource = mallSpaceResource as BarInfo;
            // The synthetic entry added by populateTitles is matched by name, not by its -1 id,
            // and opens the category-type screen with "0". A real category opens its product list
            // titled like "StoreName->CategoryName".
            if (mallSpaceResource.SJ_GoodsZQName.equals("全部分类")) {
                OnlyBusinessErTypeActivity.start(this@OnlyBusinessActivity, "0", phoneStoreId, storeName);
            } else {
                OnlyBusinessShopInfoActivity.start(this@OnlyBusinessActivity, phoneStoreId, (mallSpaceResource as BarInfo).SJ_GoodsZQID.toString(), "$storeName->${mallSpaceResource.SJ_GoodsZQName}", "0");
            }

        }
        loadCategories()
        // loadCategories scrolls to the top again after its content is added.
        findViewById<NestedScrollView>(R.id.scrollvew).scrollTo(0,0)
        loadShopHomeAds()
    }

    /**
     * The keys are private, so start is the only way to supply both extras that onInitViewsAndData
     * reads.
     */
    companion object Starter {
        fun start(activity: BaseActivity,name :String,phoneStoreID:String) {
            val intent = Intent(activity, OnlyBusinessActivity::class.java)
            intent.putExtra(keyName(),name)
            intent.putExtra(keyPhoneStoreId(),phoneStoreID)
            activity.startActivity(intent)
        }
        private fun keyName () = "KEY_NAME"
        private fun keyPhoneStoreId () = "KEY_PHONESTORE_ID"
    }
    /**
     * These defaults hold only until onInitViewsAndData overwrites them from the intent.
     */
    var phoneStoreId = "0"
    var storeName = "示例商城"
    private fun loadCategories() {
        // Only onSuccess is overridden here. Nothing is populated unless a response arrives
        // through it.
        MallApi.getZQ(phoneStoreId, object : ApiListener<ZQModel> {
            override fun onSuccess(code: Int, response: SimpleResponse<ZQModel, String>?, data: ZQModel) {
                val info = data.message as ZQInfo
                val list_bar = info.listbar
                val list_home = info.listhome

                // Both lists are asserted non-null, so a response lacking either one throws here
                // before any view is filled.
                populateTitles(list_bar!!);
                populateHomeSections(list_home!!);
                findViewById<NestedScrollView>(R.id.scrollvew).scrollTo(0,0)
            }
        })
    }


    /**
     * Appends the synthetic "all categories" entry to the caller's list, so it is always the last
     * cell. A null list gets no entry, and the adapter receives null.
     */
    private fun populateTitles(list: ArrayList<BarInfo>?) {
        // Extra entry that opens the full category list
        val msg = BarInfo();
        msg.SJ_GoodsZQID = -1;
        msg.SJ_GoodsZQName = "全部分类";
        msg.SJ_GoodsZQImg = "/mall_title_fl.png";
        list?.add(msg);
        (findViewById<RecyclerView>(R.id.only_business_recycler_title).adapter as MyMallTitleAdapter).setNewData(list)
    }

    /**
     * Keeps its own HomeInfo so each section header opens its own category. It reads phoneStoreId
     * and storeName from the activity when clicked.
     */
    class HomeItemClickListener (internal var info: HomeInfo,private val activity: OnlyBusinessActivity):View.OnClickListener {
        override fun onClick(p0: View?) {
            OnlyBusinessShopInfoActivity.start(activity, activity.phoneStoreId, info?.SJ_GoodsZQID.toString(), "${activity.storeName}->${info.SJ_GoodsZQName}", "0");
        }
    }
    /**
     * Each HomeInfo becomes an inflated header plus product grid appended to
     * online_business_layout. Existing children are never removed, so a second call would add
     * duplicate sections.
     */
    private fun populateHomeSections(list: ArrayList<HomeInfo>) {
        for (info in list) {
            val view = LayoutInflater.from(this@OnlyBusinessActivity).inflate(R.layout.only_business_layout, null) as LinearLayout
            view.findViewById<RelativeLayout>(R.id.only_business_layout_relative).setOnClickListener(HomeItemClickListener(info,this))
            view.findViewById<TextView>(R.id.only_business_layout_text).text = info.SJ_GoodsZQName
            view.findViewById<RecyclerView>(R.id.only_business_layout_recycler).apply {
                layoutManager = GridLayoutManager(this@OnlyBusinessActivity, 3)
                // glist is asserted non-null; every section shares this activity as its product
                // click listener.
                adapter = MallShopPrizesAdapter(info.glist!!)
                (adapter as MallShopPrizesAdapter).onItemClickListener=this@OnlyBusinessActivity
                // Lets the outer NestedScrollView do the scrolling instead of each inner grid.
                setNestedScrollingEnabled(false)
            }
            findViewById<LinearLayout>(R.id.online_business_layout).addView(view)
        }

    }

    /**
     * Handles product clicks from every section's adapter. It casts the item to GlistInfo and
     * opens the detail screen by SJ_GoodsID.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val info = adapter?.getItem(position) as GlistInfo
        MallPrizesInfoActivity.start(context as BaseActivity, info.SJ_GoodsID.toString())
    }

    private fun loadShopHomeAds() {
        // The dialog is dismissed only inside onSuccess.
        loadDialogShow("正在数据....");

        MallApi.getShopHomeAd(phoneStoreId, object : ApiListener<ShopHomeAdModel> {
            override fun onSuccess(code: Int, response: SimpleResponse<ShopHomeAdModel, String>?, data: ShopHomeAdModel) {
                loadDialogDismiss()
                // A status other than ApiConfig.successStatus, or an empty message, shows the
                // placeholder. A matching status with a null message passes null on to
                // populateBanners.
                if (data.status != ApiConfig.successStatus || (data.message != null && data.message!!.size == 0)) {
                    // No ads to show: fall back to a single local placeholder banner
                    var adsNotThing = ArrayList<ShopHomeAd>()
                    // goodsID 0 marks the placeholder. populateBanners then shows the local
                    // drawable and skips navigation for it.
                    var shopHomeAd = ShopHomeAd()
                    shopHomeAd.goodsID = 0
                    shopHomeAd.img = "icon_no_guanggao"
                    shopHomeAd.guangGaoID = "0"
                    shopHomeAd.guangGaoText = "0"
                    shopHomeAd.guangGaoName = "本地图片"
                    shopHomeAd.guangGaoLevel = "0"
                    adsNotThing.add(shopHomeAd)

                    populateBanners(adsNotThing)
                } else
                    populateBanners(data.message)

            }

        });
    }

    /**
     * A list of exactly one ad uses the static ImageView and hides the pager. A null list or one
     * with several ads uses the pager instead. For example, the one-item placeholder from
     * loadShopHomeAds takes the static path and shows icon_no_guanggao with no click handler.
     */
    private fun populateBanners(banners: List<ShopHomeAd>?) {
        val bannerAdapter = com.zhengsr.viewpagerlib.bean.PageBean.Builder<ShopHomeAd?>()
                .setDataObjects(banners)
                .setIndicator(findViewById<ZoomIndicator>(R.id.only_business_zoom))
                .builder()
        if (banners != null && banners.size == 1) {
            findViewById<ImageView>(R.id.only_business_banner_image).visibility = View.VISIBLE
            findViewById<BannerViewPager>(R.id.only_business_banner).visibility = View.GONE
            // A real ad's img is a path appended to adminBaseUrl, and tapping it opens that
            // product.
            if (banners.get(0).goodsID != 0) {
                Glide.with(this)
                        .load(ApiConfig.adminBaseUrl + banners.get(0).img)
                        .into(findViewById<ImageView>(R.id.only_business_banner_image))
                findViewById<ImageView>(R.id.only_business_banner_image).setOnClickListener {
                    MallPrizesInfoActivity.start(context as BaseActivity, banners.get(0).goodsID!!.toString());
                }
            } else {
                val bitMap = BitmapFactory.decodeResource(resources, R.drawable.icon_no_guanggao);
                findViewById<ImageView>(R.id.only_business_banner_image).setImageBitmap(bitMap)
            }

        } else {
            findViewById<BannerViewPager>(R.id.only_business_banner).setPageTransformer(false, com.zhengsr.viewpagerlib.anim.MzTransformer())
            // Each page gets the local drawable for goodsID 0 and a remote image otherwise. The
            // click listener is attached to every page but navigates only for nonzero ids.
            findViewById<BannerViewPager>(R.id.only_business_banner).setPageListener(bannerAdapter, R.layout.bvp_image_item, object : com.zhengsr.viewpagerlib.callback.PageHelperListener<Any> {
                override fun getItemView(childView: View?, data: Any?) {
                    val img_view = childView!!.findViewById<ImageView>(R.id.bvp_image_item_img)
                    val shopHomeAd = data as ShopHomeAd
                    if (shopHomeAd.goodsID == 0) {
                        val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_no_guanggao);
                        img_view.setImageBitmap(bitmap);
                    } else {
                        Glide.with(this@OnlyBusinessActivity)
                                .load(ApiConfig.adminBaseUrl + shopHomeAd.img)
                                .into(img_view!!)
                    }
                    img_view.setOnClickListener {
                        if (shopHomeAd.goodsID != 0) {
                            MallPrizesInfoActivity.start(context as BaseActivity, shopHomeAd.goodsID!!.toString())
                        }
                    }
                }
            })
        }

    }
}

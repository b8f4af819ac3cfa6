/*
 * Builds the mall home screen with scan, search and cart buttons, an ad banner, a grid of category
 * shortcuts and one product section per home entry. initViews wires the buttons, then shows cached
 * ads or fetches them. It then requests the home data, whose response fills the shortcut grid and
 * appends the product sections. Taps on shortcuts, products and ads open the matching mall
 * screens. Scan results come back through onActivityResult, which parses the scanned URL and
 * routes to game change, business payment or coupon redemption.
 */
package com.community.games.pulgins.mall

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
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.BaseFragment
import com.community.games.app.AppCacheKeys.MallAdCache
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.challenge.UrlUtil
import com.community.games.pulgins.home.BusinessPayActivity
import com.community.games.pulgins.home.QRCodeViewActivity
import com.community.games.pulgins.mall.adapter.MallShopPrizesAdapter
import com.community.games.pulgins.mall.adapter.MallZQTitleAdapter
import com.community.games.pulgins.mall.entity.BarInfo
import com.community.games.pulgins.mall.entity.GlistInfo
import com.community.games.pulgins.mall.entity.HomeInfo
import com.community.games.pulgins.mall.entity.ShopHomeAd
import com.community.games.pulgins.mall.entity.ZQInfo
import com.community.games.pulgins.mall.model.ShopHomeAdModel
import com.community.games.pulgins.mall.model.ZQModel
import com.community.games.pulgins.mall.shoptype.MallShopTypeActivity
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.UserYHQKLActivity
import com.community.games.pulgins.user.ui.YYGameChangeActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import com.zhengsr.viewpagerlib.indicator.ZoomIndicator
import com.zhengsr.viewpagerlib.view.BannerViewPager
import pw.calretec.utils_lib.ext.showConfirmDialog
import pw.calretec.utils_lib.util.Logger

class MallFragment : BaseFragment(R.layout.mall_fragment), BaseQuickAdapter.OnItemClickListener {
    override fun initViews(view: View?) {
        requireView().findViewById<LinearLayout>(R.id.mall_fragment_sao).setOnClickListener {
            val intent = Intent(context, QRCodeViewActivity::class.java)
            // Request code 1000 is the one onActivityResult checks before reading the scan result.
            startActivityForResult(intent, 1000)
        }

        requireView().findViewById<LinearLayout>(R.id.mall_fragment_find).setOnClickListener {
            MallSearchActivity.start(activity as BaseActivity, 0, "-1")
        }

        requireView().findViewById<LinearLayout>(R.id.mall_fragment_car).setOnClickListener {
            startActivity(Intent(activity, MallShopCarActivity::class.java))
        }

        // When ads are cached, no ad request is made; otherwise setupBanner runs only after
        // requestShopAD gets a response.
        if (MallAdCache.getMallAds() != null) {
            setupBanner(MallAdCache.getMallAds())
        } else requestShopAD()

        requireView().findViewById<RecyclerView>(R.id.mall_fragment_rview_title).apply {
            // Five shortcuts per row; the adapter starts empty and is filled by initTitleBarStyle
            // once the home response arrives.
            layoutManager = GridLayoutManager(this@MallFragment.context, 5)
            adapter = MallZQTitleAdapter(ArrayList())
        }.let { recycler ->
            (recycler.adapter as MallZQTitleAdapter).setOnItemClickListener { adapter, view, position ->
                (adapter?.getItem(position) as BarInfo).let { mallbar ->
                    when (mallbar.SJ_GoodsZQName) {
                        "商家" -> {
                            // Shortcuts are dispatched by display name, not ID, so the three fixed
                            // entries added in initTitleBarStyle must keep these exact names.
                            startActivity(Intent(activity, MallTitleAllShopActivity::class.java))
                        }
                        "秒杀领券" -> {
                            // Coupon grabbing needs a logged-in user; otherwise the login prompt
                            // is shown instead.
                            if (UserCache.getUser() != null) {
                                startActivity(Intent(context, UserYHQKLActivity::class.java))
                            } else whenNoLogin()
                        }
                        "全部分类" -> {
                            startActivity(Intent(activity, MallShopTypeActivity::class.java))
                        }
                        else -> {
                            // Any server-provided category falls through here and needs a non-null
                            // ID.
                            MallTypePriceActivity.start(
                                context as BaseActivity,
                                mallbar.SJ_GoodsZQID!!,
                                "${mallbar.SJ_GoodsZQName}",
                                "0"
                            )
                        }
                    }
                }
            }
        }

        // Runs last, because its response casts the shortcut grid's adapter, which is assigned
        // above.
        requestHomePrize()
    }

    /**
     * Confirming opens LoginActivity; cancelling only closes the dialog.
     */
    private fun whenNoLogin() =
        showConfirmDialog("提示", "您尚未登录是否前往登录?", "确定", {
            startActivity(Intent(activity, LoginActivity::class.java))
        }, "取消")

    private fun requestHomePrize() {
        MallApi.getZQ("0", object : ApiListener<ZQModel> {
            override fun onSuccess(requestCode: Int, response: SimpleResponse<ZQModel, String>?, data: ZQModel) {
                // The response can arrive after the view is destroyed, and requireView would then
                // throw, so it is dropped.
                if (view == null) return
                data.run {
                    (message as ZQInfo).apply {
                        // Both lists must be non-null; the shortcut bar is filled first, then the
                        // product sections are appended.
                        initTitleBarStyle(listbar!!)
                        creatStyle(listhome!!)
                    }

                    // Resets the scroll position to the top after the new sections are added.
                    requireView().findViewById<NestedScrollView>(R.id.scrollvew).scrollTo(0, 0)
                }
            }
        })
    }

    /**
     * Appends three fixed shortcuts after the server's entries, in the order all categories,
     * merchants, flash coupons, then hands the whole list to the grid adapter.
     */
    private fun initTitleBarStyle(listbar: java.util.ArrayList<com.community.games.pulgins.mall.entity.BarInfo>) {
        /**
         * 拼接默认bar 0 商家 -1 全部分类 -2 秒杀领卷
         */
        BarInfo().apply {
            SJ_GoodsZQID = -1; SJ_GoodsZQName = "全部分类"; SJ_GoodsZQImg = "/mall_title_fl.png"
        }.let { listbar.add(it) }

        BarInfo().apply {
            SJ_GoodsZQID = 0; SJ_GoodsZQName = "商家"; SJ_GoodsZQImg = "/mall_title_sj.png"
        }.let { listbar.add(it) }

        BarInfo().apply {
            SJ_GoodsZQID = -2; SJ_GoodsZQName = "秒杀领券"; SJ_GoodsZQImg = "/ico_pm.png"
        }.let { listbar.add(it) }


        listbar.let {
            requireView().findViewById<RecyclerView>(R.id.mall_fragment_rview_title)
                .run { adapter as MallZQTitleAdapter }.let { adapter -> adapter.setNewData(it) }
        }
    }

    /**
     * Each HomeInfo becomes one inflated section that is appended to mall_fragment_layout;
     * existing children are not removed here.
     */
    private fun creatStyle(list: java.util.ArrayList<HomeInfo>) {
        list.forEach {
            LayoutInflater.from(context).inflate(R.layout.only_business_layout, null).run {
                this as LinearLayout
            }.apply {
                // The header row opens that section's full price list through
                // HomeSectionClickListener.
                findViewById<RelativeLayout>(R.id.only_business_layout_relative)
                    .setOnClickListener(HomeSectionClickListener(it, this@MallFragment))
                findViewById<TextView>(R.id.only_business_layout_text).text = it.SJ_GoodsZQName

                findViewById<RecyclerView>(R.id.only_business_layout_recycler).apply {
                    layoutManager = GridLayoutManager(this@MallFragment.context, 3)
                    // Three products per row, backed by the section's goods list, which must be
                    // non-null.
                    adapter = MallShopPrizesAdapter(it.glist!!)
                }.let { recycler ->
                    (recycler.adapter as MallShopPrizesAdapter).setOnItemClickListener(this@MallFragment)
                    // The outer NestedScrollView does the scrolling, so the inner grid lays out
                    // all its items.
                    recycler.isNestedScrollingEnabled = false
                }
            }.let { requireView().findViewById<LinearLayout>(R.id.mall_fragment_layout).addView(it) }
        }
    }

    /**
     * Shared by every section grid: the tapped item is read as a GlistInfo and its goods ID opens
     * the product detail.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        adapter?.getItem(position).let { glistInfo ->
            (glistInfo as GlistInfo).let { MallPrizesInfoActivity.start(context as BaseActivity, "${it.SJ_GoodsID}") }
        }
    }


    /**
     * The empty string is passed straight through to MallApi.getShopHomeAd.
     */
    private fun requestShopAD() {
        MallApi.getShopHomeAd("", object : ApiListener<ShopHomeAdModel> {
            override fun onSuccess(requestCode: Int, response: SimpleResponse<ShopHomeAdModel, String>?, data: ShopHomeAdModel) {
                if (view == null) return
                data.also {
                    when (it.status) {
                        // The banner is only built when status equals ApiConfig.successStatus; any
                        // other status leaves it empty.
                        ApiConfig.successStatus -> setupBanner(it.message)
                    }
                }
            }
        })
    }

    /**
     * With exactly one ad, a static image replaces the pager; a null list, an empty list or a list
     * of two or more goes to the paging banner.
     */
    private fun setupBanner(b: List<ShopHomeAd>?) {
        com.zhengsr.viewpagerlib.bean.PageBean.Builder<Any>()
            .setDataObjects(b)
            .setIndicator(requireView().findViewById<ZoomIndicator>(R.id.mall_fragment_guangao_zi))
            .builder()
            .let { config ->
                if (b != null && b.size == 1) {
                    requireView().findViewById<ImageView>(R.id.mall_fragment_guangao_image).apply {
                        visibility = View.VISIBLE
                    }.let {
                        requireView().findViewById<BannerViewPager>(R.id.mall_fragment_guangao_bvp).apply {
                            visibility = View.GONE
                        }
                        // A goodsID of 0 means there is nothing to open, so a placeholder bitmap
                        // is shown with no click handler.
                        if (b[0].goodsID != 0) {
                            // Ad image paths are relative and are prefixed with
                            // ApiConfig.adminBaseUrl.
                            com.bumptech.glide.Glide.with(this).load(ApiConfig.adminBaseUrl + b[0].img).into(it)

                            it.setOnClickListener { _ ->
                                MallPrizesInfoActivity.start(context as BaseActivity, "${b[0].goodsID}")
                            }
                        } else {
                            it.setImageBitmap(BitmapFactory.decodeResource(resources, R.drawable.icon_no_guanggao))
                        }
                    }
                } else {
                    // Each page binds one ShopHomeAd from the config's data objects.
                    requireView().findViewById<BannerViewPager>(R.id.mall_fragment_guangao_bvp)
                        .also { it.setPageTransformer(false, com.zhengsr.viewpagerlib.anim.MzTransformer()) }
                        .setPageListener(
                            config,
                            R.layout.bvp_image_item,
                            com.zhengsr.viewpagerlib.callback.PageHelperListener<Any> { v, t ->
                                v.findViewById<ImageView>(R.id.bvp_image_item_img).apply {
                                    val ad = t as ShopHomeAd
                                    com.bumptech.glide.Glide.with(activity!!).load(ApiConfig.adminBaseUrl + ad.img)
                                        .into(this)
                                    // The click handler is always set, but it navigates only when
                                    // goodsID is non-zero, matching the single-image case.
                                    setOnClickListener { _ ->
                                        if (ad.goodsID != 0) {
                                            MallPrizesInfoActivity.start(this@MallFragment.context as BaseActivity, "${ad.goodsID}")
                                        }
                                    }
                                }
                            }
                        )
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The result code is not checked; any returned intent for request 1000 is processed.
        if (requestCode == 1000 && data != null) {
            /**
             * 扫码结果为特定url时，解析其参数
             */
            data.getStringExtra("result")!!.run {
                // Only results containing this host substring are handled; any other scan is
                // silently ignored.
                if (this.contains("admin.shop.example")) {
                    // The query string becomes a map of parameter names to values, which the
                    // branches below read.
                    UrlUtil.parseQuery(UrlUtil.extractQuery(this)).also {

                        // The "json" query parameter is URL-decoded, then parsed; it may be
                        // absent, giving null. A payload that does not parse rejects the code.
                        val json = UrlUtil.urlDecode(it["json"]).run {
                            // Returning here leaves onActivityResult entirely, so none of the
                            // branches below run.
                            try { JSON.parseObject(this) } catch (e: Exception) {
                                Logger.showLongToast("请检查您的二维码是否是星河二维码")
                                return
                            }
                        }

                        when {
                            // The branches are checked in order, and the first match wins: a
                            // missing adminid is rejected before anything else.
                            it["adminid"] == null -> {
                                Logger.showLongToast("请检查您的二维码是否是星河二维码")
                            }

                            // A machine code takes priority over any json payload.
                            it["machinecode"] != null -> {
                                /**
                                 * machinecode	机器码
                                 */
                                YYGameChangeActivity.start((activity as BaseActivity), "1", it["adminid"] ?: "", it["machinecode"] ?: "")
                            }

                            // Without a payload, adminid must be an integer. For example, "42"
                            // opens payment with "42", while "4a" makes toIntOrNull return null
                            // and shows the toast.
                            json == null && it["adminid"] != null -> {
                                it["adminid"]?.toIntOrNull()?.let { id -> BusinessPayActivity.launch(activity as BaseActivity, "$id") }
                                    ?: Logger.showLongToast("请检查您的二维码是否是星河二维码")
                            }

                            // Only the "syshb" type is acted on; a payload with any other type
                            // does nothing.
                            json.get("type") == "syshb" -> {
                                if (UserCache.getUser() == null) showConfirmDialog("提示",
                                    "您尚未登陆，登陆后精彩继续。",
                                    "登录",
                                    { activity!!.startActivity(Intent(activity, LoginActivity::class.java)) },
                                    "取消")
                                else {
                                    // Redeems with the logged-in user's ID plus the userid,
                                    // couponid and adminid fields from the payload.
                                    UserApi.useCoupon(
                                        "${UserCache.getUser()?.userID}",
                                        json.getString("userid"),
                                        json.getString("couponid"),
                                        json.getString("adminid"),
                                        object : ApiListener<String> {
                                            override fun onSuccess(
                                                requestCode: Int,
                                                response: SimpleResponse<String, String>?,
                                                data: String
                                            ) {
                                                data.let {
                                                    // The reply is a raw JSON string; its "Status" field
                                                    // is compared with ApiConfig.successStatus, and a
                                                    // missing field reads as 0 under fastjson's
                                                    // getIntValue.
                                                    if (JSON.parseObject(it).getIntValue("Status") == ApiConfig.successStatus) {
                                                        showConfirmDialog("提示", "恭喜您，红包领取成功！", "确定")
                                                    } else Logger.showSuccessToast("红包领取失败，请检查是否重复领取！")
                                                }
                                            }
                                        })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Adds nothing beyond the base class behaviour.
        super.onDestroyView()

    }
}

/*
 * Shows a popup where the user picks a product's spec options and a quantity, then adds it to the
 * cart, buys it at once, or passes the choice back to the host screen. updateDetail must run
 * first: it stores the GoodDetail, builds the two option grids, fills the image, stock and price
 * from the first SKU in list, and shows the popup. Tapping an option sets formatId or surfaceId,
 * and updateSelectedSku then looks up the SKU that matches both ids. That refreshes stockNum,
 * styleId and selectedIndex, which the quantity buttons, addToCart and confirmPurchase read.
 * Buying at once chains addToCart, updateCartNum and listCart before the host fragment opens the
 * order page.
 */
package com.community.games.pulgins.mall.prizeswindow

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.mall.MallPrizesFragment
import com.community.games.pulgins.mall.MallPrizesInfoActivity
import com.community.games.pulgins.mall.adapter.MallPrizesWindowsAdapter
import com.community.games.pulgins.mall.entity.GoodDetail
import com.community.games.pulgins.mall.entity.MallPrizesWindowsInfo
import com.community.games.pulgins.mall.model.AddCartResultModel
import com.community.games.pulgins.mall.model.ShopCartListModel
import com.community.games.pulgins.user.ui.LoginActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

/**
 * The activity passed in is cast to MallPrizesInfoActivity in refreshCartAndNotify and
 * confirmPurchase, so those paths need that activity as host.
 */
class PrizesWindowDialog( ac: BaseActivity) : BasePopupWindow(ac, R.layout.mall_prizes_windows) {
    private var priceText: TextView? = null
    private var stockText: TextView? = null
    private var specText: TextView? = null
    private var formatTitle: TextView? = null
    private var surfaceTitle: TextView? = null
    private var quantityText: TextView? = null
    private var formatRecycler: RecyclerView? = null
    private var surfaceRecycler: RecyclerView? = null
    private var goodsImage: ImageView? = null
    private var scrollView: NestedScrollView? = null

    /**
     * Each flag is set to true when renderFormatsAndSurfaces finds a non-empty option list for its
     * group, and validateSpec reads both.
     */
    private var hasFormats = false
    private var hasSurfaces = false
    /**
     * SKU style id sent to addToCart, taken from the first SKU and then from the SKU matched by
     * updateSelectedSku.
     */
    private var styleId = 0
    /**
     * "0" means no option chosen, and validateSpec rejects it for any group that is shown;
     * updateSelectedSku compares this string with each SKU's formatID.toString().
     */
    private var formatId: String = "0"
    private var surfaceId: String = "0"
    /**
     * Index into goodDetail.list of the last matched SKU, starting at the first; confirmPurchase
     * passes it to bindGoodDetail.
     */
    private var selectedIndex = 0
    /**
     * Upper bound for count in changeCount; a value of 0 makes addToCart stop with a toast.
     */
    private var stockNum = 0
    /**
     * Starts at 1, and changeCount never lowers it below 1.
     */
    private var count = 1
    private var goodDetail: GoodDetail = GoodDetail()
    /**
     * Fixed at 1 here and sent as the channel to addToCart, listCart, openOrderPay and
     * bindGoodDetail.
     */
    private var pageType: Int = 1

    override fun initViews(v: View) {
        scrollView = v.findViewById(R.id.scrollvew)
        goodsImage = v.findViewById(R.id.mall_prizes_windows_img)
        priceText = v.findViewById(R.id.mall_prizes_windows_money)
        stockText = v.findViewById(R.id.mall_prizes_windows_kucun)
        specText = v.findViewById(R.id.mall_prizes_windows_guige)
        // Stays invisible, although renderFormatsAndSurfaces still fills in its text.
        specText?.visibility = View.INVISIBLE
        formatTitle = v.findViewById(R.id.mall_prizes_windows_guige_title1)
        surfaceTitle = v.findViewById(R.id.mall_prizes_windows_guige_title2)
        formatRecycler = v.findViewById(R.id.mall_prizes_windows_guige_title1_rview)
        surfaceRecycler = v.findViewById(R.id.mall_prizes_windows_guige_title2_rview)
        quantityText = v.findViewById(R.id.mall_prizes_windows_guige_num)
        v.findViewById<TextView>(R.id.mall_prizes_windows_guige_jian).setOnClickListener {
            // 2 is the lowering op of changeCount and 1 the raising op.
            changeCount(2)
        }
        v.findViewById<TextView>(R.id.mall_prizes_windows_guige_jia).setOnClickListener {
            changeCount(1)
        }
        v.findViewById<TextView>(R.id.mall_prizes_windows_bt_liji).setOnClickListener {
            if (validateSpec()) {
                // Mode 2 is buy now: after the add, it updates the cart quantity and opens order
                // payment.
                addToCart(2)
            }
        }
        v.findViewById<TextView>(R.id.mall_prizes_windows_bt_jiaru).setOnClickListener {
            if (validateSpec()) {
                addToCart(1)
            }
        }
        v.findViewById<ImageView>(R.id.mall_prizes_windows_dismiss).setOnClickListener {
            // With a valid choice, the close icon hands it to the host fragment through
            // confirmPurchase; otherwise validateSpec has already shown its toast, and the popup
            // just closes.
            if (validateSpec()) confirmPurchase() else dismiss()
        }
    }

    /**
     * Each spec group that is shown must have a choice other than "0". When neither group exists,
     * there is nothing to choose, and the first SKU is taken.
     */
    private fun validateSpec(): Boolean {
        // Example: formats shown with formatId "12" and no surface group matches the third clause;
        // both groups shown with surfaceId still "0" matches none, so false is returned.
        if ((hasFormats && formatId != "0" && hasSurfaces && surfaceId != "0")
            || (!hasFormats && hasSurfaces && surfaceId != "0")
            || (hasFormats && formatId != "0" && !hasSurfaces)
            || (!hasFormats && !hasSurfaces)) {
            return true
        }
        Logger.showShortToast("未选择规格")
        return false
    }

    fun updateDetail(goodsDeta: GoodDetail) {
        goodDetail = goodsDeta
        // Both render calls fill the views before showAtDecorView, so the popup appears already
        // populated.
        renderFormatsAndSurfaces()
        renderGoods()
        super.showAtDecorView()
    }

    private fun renderGoods() {
        // Uses the first SKU's simg if it is non-empty, else the first comma-separated entry of
        // sJ_Goods_Icon, with ApiConfig.sjBaseUrl prefixed. get(0) requires list to hold at least
        // one SKU, and goodsImage!! requires initViews to have run.
        Glide.with(activity2).load(ApiConfig.sjBaseUrl + (if (goodDetail.list?.get(0)?.simg != null && goodDetail.list?.get(0)?.simg != "") goodDetail.list?.get(0)?.simg else goodDetail.sJ_Goods_Icon?.split(",")!![0])).into(goodsImage!!)
        // A null list leaves stockNum at 0, which blocks addToCart until a matching SKU is picked.
        stockNum = goodDetail.list?.get(0)?.stockNum ?: 0
        styleId = goodDetail.list?.get(0)?.sJ_Goods_StyleID ?: 0
        stockText?.text = "库存：$stockNum"
        priceText?.text = "￥" + goodDetail.list?.get(0)?.price
    }

    private fun renderFormatsAndSurfaces() {
        // A null or empty flist hides the group.
        if (goodDetail.flist.isNullOrEmpty()) {
            formatTitle?.visibility = View.GONE
            formatRecycler?.visibility = View.GONE
        } else {
            hasFormats = true
            val list: ArrayList<MallPrizesWindowsInfo> = ArrayList()
            goodDetail.flist?.forEach {
                val user = MallPrizesWindowsInfo()
                user.name = it.formatName
                user.id = it.formatID.toString()
                list.add(user)
            }
            formatTitle?.text = goodDetail.format.toString()
            // The span is the number of rows of the horizontal grid, one per three options, with
            // at least one. Example: 7 options give 7/3 = 2 rows, and 2 options give 0, so 1 row.
            val span = if (list.size / 3 == 0) 1 else list.size / 3
            formatRecycler?.layoutManager = StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.HORIZONTAL)
            formatRecycler?.adapter = MallPrizesWindowsAdapter(list)
            (formatRecycler?.adapter as MallPrizesWindowsAdapter).setOnItemClickListener { adapter, _, position -> selectFormat(adapter, position) }
        }
        // Same rule as for formats: a null or empty sflist hides the group.
        if (goodDetail.sflist.isNullOrEmpty()) {
            surfaceTitle?.visibility = View.GONE
            surfaceRecycler?.visibility = View.GONE
        } else {
            hasSurfaces = true
            val list: ArrayList<MallPrizesWindowsInfo> = ArrayList()
            goodDetail.sflist?.forEach {
                val user = MallPrizesWindowsInfo()
                user.name = it.surfaceName
                user.id = it.surfaceID.toString()
                list.add(user)
            }
            surfaceTitle?.text = goodDetail.surface.toString()
            val span = if (list.size / 3 == 0) 1 else list.size / 3
            surfaceRecycler?.layoutManager = StaggeredGridLayoutManager(span, StaggeredGridLayoutManager.HORIZONTAL)
            surfaceRecycler?.adapter = MallPrizesWindowsAdapter(list)
            (surfaceRecycler?.adapter as MallPrizesWindowsAdapter).setOnItemClickListener { adapter, _, position -> selectSurface(adapter, position) }
        }
        // Scrolls back to the top so each call to updateDetail shows the popup from its start.
        scrollView?.scrollTo(0, 0)
        // With neither group present no branch runs, and specText keeps its earlier text.
        when {
            hasFormats && hasSurfaces -> specText?.text = "分类：${goodDetail.format}   ${goodDetail.surface}"
            hasFormats && !hasSurfaces -> specText?.text = "分类：${goodDetail.format}"
            !hasFormats && hasSurfaces -> specText?.text = "分类：${goodDetail.surface}"
        }
    }

    private fun selectFormat(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val info = adapter?.getItem(position) as MallPrizesWindowsInfo
        // The id is the formatID string stored in the adapter item when the grid was built.
        formatId = info.id!!
        (formatRecycler?.adapter as MallPrizesWindowsAdapter).setSelectedName(info.name!!)
        updateSelectedSku()
    }

    private fun selectSurface(adapter: BaseQuickAdapter<*, *>?, position: Int) {
        val info = adapter?.getItem(position) as MallPrizesWindowsInfo
        surfaceId = info.id!!
        (surfaceRecycler?.adapter as MallPrizesWindowsAdapter).setSelectedName(info.name!!)
        updateSelectedSku()
    }

    private fun updateSelectedSku() {
        // Scans every SKU. When several match, the last one wins, and when none match, the shown
        // values stay. A group without a choice keeps id "0", so only SKUs whose id for that group
        // prints as "0" can match. Example: formatId "5" and surfaceId "0" match a SKU with
        // formatID 5 and surfaceID 0.
        goodDetail.list?.forEachIndexed { index, specList ->
            if (formatId == specList.formatID.toString() && surfaceId == specList.surfaceID.toString()) {
                Glide.with(activity2).load(ApiConfig.sjBaseUrl + (if (specList.simg != null && specList.simg != "") specList.simg else goodDetail.sJ_Goods_Icon?.split(",")!![0])).into(goodsImage!!)
                stockNum = specList.stockNum
                stockText?.text = "库存：${specList.stockNum}"
                priceText?.text = "￥${specList.price}"
                styleId = specList.sJ_Goods_StyleID
                selectedIndex = index
            }
        }
    }

    // op 1 raises the quantity up to the stock, op 2 lowers it down to 1
    private fun changeCount(op: Int) {
        when {
            // Example: with stockNum 3 and count 3, op 1 does nothing, and op 2 at count 1 does
            // nothing; the text is refreshed either way.
            op == 1 && count < stockNum -> count += 1
            op == 2 && count >= 2 -> count -= 1
        }
        quantityText?.text = count.toString()
    }

    // mode 1 only adds to the cart, mode 2 goes on to buy right away
    private fun addToCart(mode: Int) {
        // Without a cached user, nothing is sent and the login prompt is shown.
        if (UserCache.getUser() != null) {
            // Only checks that some stock exists; the quantity limit is kept by changeCount.
            if (stockNum == 0) {
                Logger.showLongToast("当前库存不足")
                return
            }
            (activity2 as BaseActivity).loadDialogShow("正在添加....")
            // Sends the user id, goods id, store id, quantity, styleId and pageType, all as
            // strings.
            MallApi.addToCart(UserCache.getUser()?.userID.toString(), goodDetail.sJ_GoodsID.toString(), goodDetail.phoneStoreID.toString(), count.toString(), styleId.toString(), pageType.toString(), object : ApiListener<AddCartResultModel> {
                override fun onSuccess(id: Int, response: SimpleResponse<AddCartResultModel, String>?, data: AddCartResultModel) {
                    (activity2 as BaseActivity).loadDialogDismiss()
                    // Continues only when status equals ApiConfig.successStatus. Any other status
                    // closes the loader silently.
                    if (data.status == ApiConfig.successStatus) {
                        // Mode 1 ends with a toast. Otherwise the cart line returned as basketID
                        // is set to count, and once that succeeds, refreshCartAndNotify runs with
                        // the same basketID; the status of that second reply is not checked.
                        if (mode == 1) Logger.showLongToast("已成功加入购物车") else MallApi.updateCartNum(data.message?.basketID.toString(), count.toString(), object : ApiListener<AddCartResultModel> {
                            override fun onSuccess(id: Int, response: SimpleResponse<AddCartResultModel, String>?, datas: AddCartResultModel) {
                                refreshCartAndNotify(data.message?.basketID.toString())
                            }
                        })
                    }
                }
            })
        } else showLoginPrompt()
    }

    /**
     * Loads the user's cart for pageType. It goes on to payment only when the status equals
     * ApiConfig.successStatus and the returned list size is not 0; otherwise it shows a failure
     * toast.
     */
    fun refreshCartAndNotify(basketID: String) {
        (activity2 as BaseActivity).loadDialogShow("正在添加....")
        MallApi.listCart(UserCache.getUser()?.userID.toString(), pageType.toString(), object : ApiListener<ShopCartListModel> {
            override fun onSuccess(id: Int, response: SimpleResponse<ShopCartListModel, String>?, data: ShopCartListModel) {
                (activity2 as BaseActivity).loadDialogDismiss()
                if (data.status == ApiConfig.successStatus && data.message?.size != 0) {
                    ((activity2 as MallPrizesInfoActivity).fragments[0] as MallPrizesFragment).openOrderPay(data.message, basketID, quantity = count, channel = pageType.toString())
                    // Dismisses only after the order page has been handed the cart, basketID and
                    // count.
                    dismiss()
                } else {
                    Logger.showLongToast("购买失败")
                }
            }
        })
    }

    /**
     * Passes goodDetail, selectedIndex, count and pageType to the host's first fragment without
     * any network call, then closes.
     */
    private fun confirmPurchase() {
        ((activity2 as MallPrizesInfoActivity).fragments[0] as MallPrizesFragment).bindGoodDetail(goodDetail, selectedIndex, count, pageType)
        dismiss()
    }

    /**
     * Confirming the dialog opens LoginActivity and finishes the current activity.
     */
    private fun showLoginPrompt() {
        (activity2 as BaseActivity).showMessageDialog("温馨提示", "您尚未登录,请前往登录!", "确定", {
            activity2.startActivity(Intent(activity2, LoginActivity::class.java))
            activity2.finish()
        })
    }
}

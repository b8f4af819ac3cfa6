/*
 * Lets the user pick a diamond package from a three-column grid and pay for it, with or without a
 * coupon. The grid comes from the cached consume list, and the list is fetched through
 * PrizeApi.fetchConsume only when nothing was cached; that fetch also updates the cache. Tapping a
 * package stores it in selectedConsume and opens ShopHBUseWindow. Confirming in that window calls
 * createOrder, which asks UserApi.payWithCoupon for an order ID. onSuccess then hands the ID to
 * launchPayment, which fills the parameter map for PayDialog. selectedConsume and the window's
 * selectedShopHb must stay unchanged from the click until the order reply arrives.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.pay.PayKeys
import com.community.games.app.pay.PayDialog
import com.community.games.challenge.DistanceCalculator
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.prizes.PrizeApi
import com.community.games.pulgins.user.adapter.UserDiamondsAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.Consume
import com.community.games.pulgins.user.model.ConsumeModel
import com.community.games.pulgins.user.model.OrderIDModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class UserDiamondsActivity : BaseActivity(
    R.layout.user_diamonds_activity),
    BaseQuickAdapter.OnItemClickListener,
    ListRefreshController.RefreshCallback,
    ApiListener<OrderIDModel> {

    /**
     * Created on first use and then kept, so the coupon chosen in it is still there when
     * launchPayment reads it.
     */
    private val userShopHBShiYongWindows: ShopHBUseWindow by lazy {
        ShopHBUseWindow(this)
    }

    private val payWindows: PayDialog by lazy {
        PayDialog(this)
    }

    /**
     * Read once when the activity is constructed, so a later cache update in onPageChanged does
     * not change this field or the check in onInitViewsAndData.
     */
    private val consumeList: List<Consume>? = AppCacheKeys.ConsumeListCache.getConsumeList()

    /**
     * Stays an empty Consume until an item is clicked.
     */
    private var selectedConsume: Consume = Consume()

    override fun onInitViewsAndData() {
        // A missing cache gives an empty but usable grid.
        val consumes = consumeList?.toMutableList() ?: ArrayList()
        val adapter = UserDiamondsAdapter(consumes)
        adapter.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.recycler_comsume).layoutManager =
            GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_comsume).adapter = adapter
        ListRefreshController(findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout), this)
        // When cached data exists, the grid shows it without any network request.
        if (consumeList == null) {
            findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).autoRefresh()
        }
    }

    override fun onPageChanged(view: RefreshLayout, page: Int, size: Int) {
        // Page and size are ignored; each refresh reloads the whole list and replaces it.
        PrizeApi.fetchConsume(object : ApiListener<ConsumeModel> {
            override fun onSuccess(requestCode: Int, response: SimpleResponse<ConsumeModel, String>?, data: ConsumeModel) {
                // Called before the status check so the spinner stops on failure too.
                findViewById<SmartRefreshLayout>(R.id.autoRefreshLayout).finishRefresh()
                if (data.status == ApiConfig.successStatus) {
                    AppCacheKeys.ConsumeListCache.setConsumeList(data.message)
                    (findViewById<RecyclerView>(R.id.recycler_comsume).adapter as UserDiamondsAdapter).setNewData(data.message)
                } else {
                    Logger.showShortToast("钻石售卖列表数据获取出错！")
                }
            }
        })
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {

        // Assumes every adapter item is a Consume.
        selectedConsume = adapter?.getItem(position) as Consume
        // Passes the package name, its price and the cached location's admin ID (null when no
        // location is cached); the trailing lambda runs when the user confirms.
        userShopHBShiYongWindows.showCoupons(
            "1,2,3,4,",
            "确认付款",
            "￥{number}",
            "订单信息",
            selectedConsume.consumptionName,
            "付款",
            selectedConsume.price,
            AppCacheKeys.LocationCache.getLocation()?.adminID?.toString()
        ) {
            createOrder()
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Result code 1014 belongs to the payment flow: a result of "1" finishes the pay dialog
        // with 1, and any other value finishes it with 2. Every other result goes to the coupon
        // window.
        if (resultCode == 1014 && data != null) {
            val result = data.getStringExtra("result")
            if (result == "1") {
                payWindows.finishPay(1)
            } else {
                payWindows.finishPay(2)

            }
        } else {
            userShopHBShiYongWindows.handleActivityResult(requestCode, resultCode, data)
        }
    }

    fun createOrder() {
        val user = AppCacheKeys.UserCache.getUser()
        // The loading dialog is closed again in onSuccess.
        loadDialogShow("正在获取数据....")
        UserApi.payWithCoupon(
            user?.userID.toString(),
            selectedConsume.consumptionID.toString(),
            userShopHBShiYongWindows.selectedShopHb.userCouponID ?: "",
            this
        )
    }


    override fun onSuccess(requestCode: Int, response: SimpleResponse<OrderIDModel, String>?, data: OrderIDModel) {
        loadDialogDismiss()
        // When the status is not a success, only the loading dialog closes and no payment starts.
        if (data.status == ApiConfig.successStatus) {
            val orderID: String = data.message?.orderID!!
            launchPayment(selectedConsume, orderID)
        }
    }

    private fun launchPayment(consume: Consume, orderID: String) {
        // The coupon window closes before the pay dialog opens.
        userShopHBShiYongWindows.dismiss()
        val params: HashMap<String, String> = HashMap()
        params[PayKeys.orderNumKey] = orderID
        params[PayKeys.typeKey] = PayKeys.codeSeven.toString()
        // The amount is what the coupon window showed: the price times money / 10 for the
        // discount coupons (types 18 and 22), else the price minus the coupon money, rounded to 2
        // places and never below 0. For example, 30 with a coupon of 5.5 gives 24.5.
        val hb = userShopHBShiYongWindows.selectedShopHb
        params[PayKeys.moneyKey] = DistanceCalculator.roundTo(if (hb.type == 18 || hb.type == 22) consume.price * hb.money / 10 else consume.price - hb.money, 2).coerceAtLeast(0.0).toString()
        // The diamond count is the package amount plus the coupon's yb bonus; for example, num 100
        // with yb 10 gives 110.
        params[PayKeys.consumeNumKey] = (consume.num + userShopHBShiYongWindows.selectedShopHb.yb).toString()
        params[PayKeys.consumeIdKey] = consume.consumptionID.toString()
        payWindows.show(params)
    }
}

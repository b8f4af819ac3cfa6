/*
 * Shows the signed-in user's coupons in a paged, pull-to-refresh list, where each row can show its
 * code as a QR image or be redeemed. ListRefreshController reports page changes to onPageChanged,
 * which calls loadShopHbList. That method replaces the rows on page 1, appends them on later pages
 * and sets the adapter's list type from the game type extra. redeemHb branches on that list type.
 * Type 1 sends the code to a machine. Otherwise, coupon types 16 and 24 are queried on the server,
 * and any other coupon goes either to GlyShopWindow or through startPrizeChallenge into
 * GameManageActivity. The launcher's start writes the intent extras that onInitViewsAndData reads.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.challenge.ListRefreshController
import com.community.games.challenge.QrCodeGenerator
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.setting.GameManageActivity
import com.community.games.pulgins.user.adapter.UserShopHbListAdapter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.ShopHB
import com.community.games.pulgins.user.model.ShopHBListModel
import com.community.games.pulgins.user.ui.userorder.dialog.QrCodeWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.yy_game_chaneg_activity.*
import pw.calretec.utils_lib.util.Logger
import java.util.Random

class YYGameChangeActivity : BaseActivity(R.layout.yy_game_chaneg_activity)
    , ListRefreshController.RefreshCallback {
    /**
     * Created lazily on the first QR tap and then reused for every row.
     */
    private val codeWindows by lazy { QrCodeWindow(this) }
    private val glyShopWindwos by lazy { GlyShopWindow(this) }

    /**
     * Filled from the intent extras. gameType picks the list type, adminId filters the coupon
     * query (sent as "0" when null), and machineCode is the target for list-type-1 redemption.
     */
    private var gameType: String? = null
    private var adminId: String? = null
    private var machineCode: String? = null

    /**
     * The controller supplies the page and size, and page 1 means a full reload.
     */
    override fun onPageChanged(view: RefreshLayout, page: Int, pageSize: Int) {
        loadShopHbList(page, pageSize)
    }

    override fun onInitViewsAndData() {
        gameType = intent.getStringExtra(gameTypeKey)
        adminId = intent.getStringExtra(adminIdKey)
        machineCode = intent.getStringExtra(machineCodeKey)

        recycler_yy_game.layoutManager = LinearLayoutManager(this)
        recycler_yy_game.adapter = UserShopHbListAdapter(ArrayList())

        (recycler_yy_game.adapter as UserShopHbListAdapter)?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShopHB

            when (view.id) {
                R.id.img_code -> {
                    val windows = codeWindows
                    // The QR content is usecode followed by userCouponID, or by nothing when the
                    // ID is null. For example, usecode "AB" and ID 7 give "AB7".
                    val image = QrCodeGenerator.createQrCode("${item?.usecode}${item?.userCouponID ?: ""}")
                    windows.showCode(image, "${item?.usecode}${item?.userCouponID ?: ""}")
                }
                R.id.text_bt -> {
                    redeemHb(item)
                }
            }
        }
        // The controller is attached before autoRefresh so that the first refresh reaches
        // onPageChanged.
        ListRefreshController(autoRefreshLayout_yy_game, this).showEmptyView(recycler_yy_game, "")
        autoRefreshLayout_yy_game.autoRefresh()
    }

    private fun redeemHb(hb: ShopHB) {
        // The machine payload adds an underscore and the coupon type, so "AB7" with type 16
        // becomes "AB7_16".
        val code = "${hb.usecode}${hb.userCouponID ?: ""}_${hb.type}"
        // setListType(1) is applied in loadShopHbList only when gameType is non-empty.
        if ((recycler_yy_game.adapter as UserShopHbListAdapter).getListType() == 1) { // list type 1: redeem by sending the code to the machine
            UserApi.sendMachineMessage(machineCode.toString(), code, object : ApiListener<String> {
                override fun onStart(what: Int) {
                    loadDialogShow("")
                }

                override fun onFinish(what: Int) {
                    loadDialogDismiss()
                }

                override fun onSuccess(what: Int, response: SimpleResponse<String, String>?, data: String) {
                    autoRefreshLayout_yy_game.autoRefresh()
                }
            })
        } else {
            // An adminID of 0 falls back to the cached location's merchant. If that cache is null,
            // the string becomes "null".
            val adminId = if (hb.adminID == 0) {
                AppCacheKeys.LocationCache.getLocation()?.adminID.toString()
            } else {
                hb.adminID.toString()
            }
            // These two coupon types are settled by a server query that shows a toast and then
            // reloads the list.
            if (hb.type == 16 || hb.type == 24)
                UserApi.queryCoupon(hb.userCouponID.toString(), adminId, object : ApiListener<BaseModel<JSONObject>> {
                    override fun onStart(what: Int) {
                        loadDialogShow()
                    }

                    override fun onFinish(what: Int) {
                        loadDialogDismiss()
                    }

                    override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<JSONObject>, String>?, data: BaseModel<JSONObject>) {
                        if (data.status == ApiConfig.successStatus) {
                            Logger.showWarningToast("")
                        } else {
                            Logger.showSuccessToast("")
                        }
                        autoRefreshLayout_yy_game.autoRefresh()
                    }
                })
            else {
                // A coupon with no merchant is handed to GlyShopWindow instead of starting a
                // challenge.
                if (hb.adminID == 0)
                    glyShopWindwos.shopHb = hb
                else {
                    startPrizeChallenge(hb.adminID.toString(), hb)
                }
            }
        }
    }

    /**
     * Loads the merchant's prizes and picks the one whose ID equals the coupon's prizesid, or a
     * random one when prizesid is "0". With three prizes, nextInt(3) yields an index from 0 to 2.
     * An empty list, or no match, shows a toast and stops.
     */
    fun startPrizeChallenge(adminID: String, adapterInfo: ShopHB) {
        this@YYGameChangeActivity.requestPrizes(adminID) {
            if (it != null && it.isEmpty()) {
                Logger.showShortToast("当前商家没有可挑战奖品")
                return@requestPrizes
            }
            glyShopWindwos.dismiss()
            val prizes = if (adapterInfo.prizesid != "0")
                it?.find {
                    it.prizesID.toString() == adapterInfo.prizesid
                }
            else it?.let { it[Random().nextInt(it.size)] }
            // The coupon's prize may be gone from the merchant's list.
            if (prizes == null) {
                Logger.showShortToast("当前商家没有可挑战奖品")
                return@requestPrizes
            }

            // Ties the prize to this merchant and coupon and sets the challenge cost to zero
            // before it is handed to GameManageActivity.
            prizes?.exchangeAdminID = adminID
            prizes?.challengeMoney = 0
            prizes?.userCouponID = adapterInfo.userCouponID.toString()

            GameManageActivity.start(this, prizes!!)
        }
    }

    private fun requestPrizes(adminId: String, callback: (List<Prizes>?) -> Unit) {
        // The first three filters are sent empty, so only adminId narrows the request.
        MallApi.listPrizes("", "", "", adminId, PrizesCallback(callback))
    }

    /**
     * The lambda runs only when the response message is non-null. Entries with invented equal to
     * 10 are swapped for a default Prizes(), so that default can be the one picked.
     */
    private class PrizesCallback(private val callback: (List<Prizes>?) -> Unit) : ApiListener<PrizesModel> {
        override fun onSuccess(what: Int, response: SimpleResponse<PrizesModel, String>?, data: PrizesModel) {
            if (data.message != null) {
                callback.invoke(data.message!!.map {
                    if (it.invented == 10) Prizes() else it
                })
            }
        }
    }

    private fun loadShopHbList(page: Int, pageSize: Int) {
        // The cached user is dereferenced with !!, so this throws when no user is stored.
        UserApi.queryHbList(
                AppCacheKeys.UserCache.getUser()!!.userID.toString(),
                page.toString(), pageSize.toString(), adminId ?: "0", "0", object : ApiListener<ShopHBListModel> {
            // Both spinners are stopped on every finish, whichever way the load ended.
            override fun onFinish(what: Int) {
                autoRefreshLayout_yy_game.finishRefresh()
                autoRefreshLayout_yy_game.finishLoadMore()
            }

            override fun onSuccess(what: Int, response: SimpleResponse<ShopHBListModel, String>?, data: ShopHBListModel) {
                val list = data.message
                // A null or empty page leaves the adapter's rows and list type as they were.
                if (list != null && list.isNotEmpty()) {
                    val currAdapter = recycler_yy_game.adapter as UserShopHbListAdapter
                    if (page == 1)
                        currAdapter.setNewData(list)
                    else
                        currAdapter.addData(list)

                    if (gameType.isNullOrEmpty())
                        (recycler_yy_game.adapter as UserShopHbListAdapter).setListType(0)
                    else
                        (recycler_yy_game.adapter as UserShopHbListAdapter).setListType(1)

                }
            }
        })
    }

    /**
     * Reloads from page 1 each time the screen returns to the foreground, such as after
     * GameManageActivity closes.
     */
    override fun onResume() {
        super.onResume()
        autoRefreshLayout_yy_game.autoRefresh()
    }

    /**
     * These keys are shared by start and onInitViewsAndData.
     */
    companion object Launcher {
        val gameTypeKey = "KEY_GAME_TYPE"
        val adminIdKey = "KEY_ADMIN_ID"
        val machineCodeKey = "KEY_MACHINCODE"

        /**
         * Passing an empty type makes the list use type 0 redemption.
         */
        fun start(activity: BaseActivity, type: String, adminID: String, machine: String) {
            val intent = Intent(activity, YYGameChangeActivity::class.java)
            intent.putExtra(gameTypeKey, type)
            intent.putExtra(adminIdKey, adminID)
            intent.putExtra(adminIdKey, adminID)
            intent.putExtra(machineCodeKey, machine)
            activity.startActivity(intent)
        }
    }
}

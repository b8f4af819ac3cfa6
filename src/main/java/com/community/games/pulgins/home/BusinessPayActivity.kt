/*
 * Takes a payment from the user to one business, whose id arrives as an intent extra. On start the
 * shop name is loaded into business_pay_name. Tapping pay checks login, reads the amount and opens
 * the coupon window. Confirming there creates a recharge order on the server, and the order's
 * number and id, plus the discounted amount, go to PayDialog. Pay results come back through
 * onActivityResult, where they are passed to PayDialog, and through an LEvent, which makes the
 * activity query the order by the stored order id.
 */
package com.community.games.pulgins.home

import android.content.Intent
import android.text.InputFilter
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.event.LEvent
import com.community.games.app.event.LType
import com.community.games.app.http.ApiListener
import com.community.games.app.http.PrizeApi
import com.community.games.app.model.BaseModel
import com.community.games.app.pay.PayKeys
import com.community.games.app.pay.PayDialog
import com.community.games.challenge.DecimalInputFilter
import com.community.games.challenge.DistanceCalculator
import com.community.games.pulgins.mall.MallApi
import com.community.games.pulgins.prizes.model.PrizeSJZQModel
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.OrderID
import com.community.games.pulgins.user.model.OrderIDModel
import com.community.games.pulgins.user.ui.LoginActivity
import com.community.games.pulgins.user.ui.ShopHBUseWindow
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.basiness_pay_activity.*
import pw.calretec.utils_lib.util.KeyboardHelper
import pw.calretec.utils_lib.util.Logger

/**
 * 商家付款
 */
class BusinessPayActivity : BaseActivity(R.layout.basiness_pay_activity) {

    /**
     * Created on first use. The coupon window keeps the coupon the user picked in selectedShopHb,
     * and both requestOrder and submitPayment read it there.
     */
    private val userShopHBShiYongWindows: ShopHBUseWindow by lazy { ShopHBUseWindow(this) }


    private val payWindows: PayDialog by lazy { PayDialog(this) }

    /**
     * Stays "0" until onInitViewsAndData copies the id that launch put into the intent.
     */
    private var businessId: String = "0"

    /**
     * Replaced by requestOrder once the order is created. The pay callback and goToPaySuccess read
     * buyOrderID from it, so it must be set before they run.
     */
    var order: OrderID = OrderID();

    /**
     * Set from the "point" field of the order query that follows a successful pay callback.
     */
    private var points: String = "0";

    companion object {

        private val KEY_BUSINESS_ID = "KEY_BUSINESS_ID"

        /**
         * Passes the business id as the KEY_BUSINESS_ID extra, which onInitViewsAndData reads
         * back.
         */
        fun launch(activity: BaseActivity, text: String) {
            val intent = Intent(activity, BusinessPayActivity::class.java)
            intent.putExtra(KEY_BUSINESS_ID, text)
            activity.startActivity(intent)
        }
    }

    fun getBusinessId(): String {
        return businessId;
    }

    override fun onInitViewsAndData() {
        // Must run before the click handler, because getBusinessId feeds both the coupon window
        // and the order request.
        this.businessId = intent.getStringExtra(KEY_BUSINESS_ID);
        loadShopInfo(businessId);

        business_pay_et_money.filters = arrayOf<InputFilter>(DecimalInputFilter())

        business_pay_bt_zhifu.setOnClickListener {
            if (!ensureLoggedIn()) {
                return@setOnClickListener
            }
            KeyboardHelper.hideKeyboard(business_pay_et_money);

            // Blank input and the exact text "0" are refused. Any other text from the decimal
            // filter is parsed, so "12.5" becomes 12.5.
            if (business_pay_et_money.text.isNotBlank() && business_pay_et_money.text.toString() != "0") {
                val inputMoney = business_pay_et_money.text.toString().toDouble();
                // The order is only requested from the confirm callback, so the user has to pass
                // through the coupon window before paying. If no coupon is picked, the coupon id
                // falls back to an empty string.
                userShopHBShiYongWindows.showCoupons("2,3,13,18,22,23",
                        "确认付款", "￥{number}", "订单信息", "充值 ${DistanceCalculator.roundTo(inputMoney, 2)} 元", "付款", inputMoney, getBusinessId()) {
                    requestOrder(getBusinessId(), business_pay_et_money.text.toString(), userShopHBShiYongWindows.selectedShopHb.userCouponID ?: "");
                };
            } else {
                Logger.showLongToast("请输入金额")
            }
        }
    }

    /**
     * Returns true at once for a logged-in user. Otherwise it shows a dialog that can open
     * LoginActivity and returns false, so the tap is dropped and the user must tap again after
     * logging in.
     */
    private fun ensureLoggedIn(): Boolean {
        if (UserCache.getUser() != null) {
            return true
        } else {
            showMessageDialog("提示", "您尚未登录是否前往登录?", "确定", {
                startActivity(Intent(this, LoginActivity::class.java))
            }, "取消")
        }
        return false;
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with code 1014 and data counts as a pay result. Extra "result" equal to "1"
        // calls finishPay(1), and any other value, including a missing one, calls finishPay(2).
        // Every other result goes to the coupon window.
        if (resultCode == 1014 && data != null) {
            val result = data.getStringExtra("result");
            if (result == "1") {
                payWindows.finishPay(1);
            } else {
                payWindows.finishPay(2);
            }
        } else {
            userShopHBShiYongWindows.handleActivityResult(requestCode, resultCode, data);

        }
    }

    private fun requestOrder(toStoreId: String, money: String, couponId: String) {
        // The login is checked again because this runs later, from the coupon window's callback.
        if (UserCache.getUser() != null) {
            UserApi.createCouponRecharge(UserCache.getUser()?.userID.toString(), money, toStoreId, couponId, object : ApiListener<OrderIDModel> {
                override fun onSuccess(id: Int, response: SimpleResponse<OrderIDModel, String>?, data: OrderIDModel) {
                    // A response counts as successful only when its status equals
                    // ApiConfig.successStatus.
                    if (data.status == ApiConfig.successStatus) {
                        if (data.message != null) {
                            // The order passed to submitPayment comes from the response, and the
                            // field is assigned straight after. Nothing is shown when the message
                            // is null or the status is not successful.
                            submitPayment(data.message!!, money);
                            order = data.message!!;
                        }

                    }
                }
            });
        } else {
            Logger.showLongToast("您尚未登录，请登录后再进行操作.");
        }
    }

    private fun submitPayment(order: OrderID, money: String) {
        val map = HashMap<String, String>();
        map[PayKeys.orderNumKey] = order.buyOrderNum.toString();
        map[PayKeys.moneyKey] = money;
        // The first moneyKey entry is overwritten here by what the coupon window showed: the
        // amount times money / 10 for the discount coupons (types 18 and 22), else the amount
        // minus the coupon's money, rounded to 2 places and never below 0. For example, 50 with a
        // coupon worth 5 gives 45.
        val hb = userShopHBShiYongWindows.selectedShopHb
        map[PayKeys.moneyKey] = DistanceCalculator.roundTo(if (hb.type == 18 || hb.type == 22) money.toDouble() * hb.money / 10 else money.toDouble().minus(hb.money), 2).coerceAtLeast(0.0).toString();
        map[PayKeys.typeKey] = PayKeys.codeTwelve.toString();
        // Sends whatever loadShopInfo put into business_pay_name as the business name.
        map[PayKeys.adminNameKey] = business_pay_name.text.toString();
        // The order id goes under rewardIdKey, while buyOrderNum went under orderNumKey above.
        map[PayKeys.rewardIdKey] = order.buyOrderID.toString();
        map[PayKeys.adminIdKey] = businessId;
        payWindows.show(map);
    }

    private fun loadShopInfo(shopId: String) {
        loadDialogShow("正在获取商商家信息....")
        MallApi.getPrizeSjzq(shopId, object : ApiListener<PrizeSJZQModel> {
            override fun onSuccess(id: Int, response: SimpleResponse<PrizeSJZQModel, String>?, data: PrizeSJZQModel) {
                // The loading dialog closes before the status check, so it also closes when the
                // status is not successful.
                loadDialogDismiss();
                if (data.status == ApiConfig.successStatus) {
                    business_pay_name.text = data.message?.nickName.toString()
                }
            }
        })
    }

    /**
     *  支付成功
     */
    fun goToPaySuccess() {

        var money = business_pay_et_money.text.toString();
        var shopName = business_pay_name.text.toString();
        // Sends the amount as typed, not the discounted amount, along with the id of the last
        // created order.
        BusinessPaySuccessActivity.launch(this, money, shopName, order.buyOrderID.toString(), 2);
    }

    /**
     * 支付回调
     * */
    override fun onLEventMainThread(eventT: LEvent) {
        if (eventT.type == LType.PAY_CALLBACK_SYNC) {
            // The event object is parsed as JSON. Only "State" equal to "success" leads to the
            // order query, and other events go to the base class.
            val json = JSONObject.parseObject(eventT.obj.toString());
            if (json.get("State") == "success") {
                PrizeApi.queryBuyOrder(order.buyOrderID.toString(), object : ApiListener<BaseModel<JSONObject>> {
                    override fun onSuccess(id: Int, response: SimpleResponse<BaseModel<JSONObject>, String>?, data: BaseModel<JSONObject>) {
                        if (data.status == ApiConfig.successStatus) {
                            val result = data.message!!;

                            points = result.get("point").toString();
                        }
                    }
                });
            }

        } else {
            super.onLEventMainThread(eventT)
        }
    }

}

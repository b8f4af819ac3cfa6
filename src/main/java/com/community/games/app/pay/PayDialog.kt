/*
 * A popup that lets a logged-in user pay one order through WeChat, Alipay, a longpay helper, a yun
 * pay screen or the wallet. show() reads the order from a key/value map into fields, which each
 * channel then turns into its own codes. Results reach onSuccess2 or onFailure: from the
 * PayLauncher callback, from WeChat EventBus events, or from the wallet API replies. Both call
 * finishPay, which dismisses the popup (and unregisters from EventBus), tells the listener, and on
 * success also finishes the host activity. show() depends on moneyView and consumeButton having
 * been bound in initViews.
 */
package com.community.games.app.pay

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.event.LEvent
import com.community.games.app.event.LType
import com.community.games.app.http.ApiListener
import com.community.games.app.http.OrderApi
import com.community.games.app.model.BaseModel
import com.community.games.challenge.DistanceCalculator
import com.community.games.pulgins.home.BusinessPayActivity
import com.community.games.pulgins.home.BusinessPaySuccessActivity
import com.community.games.pulgins.longpay.PaymentHelper
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.UserModel
import com.community.games.pulgins.yunpay.YunPayActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

/**
 * 支付弹窗
 */
class PayDialog(activity: BaseActivity) : BasePopupWindow(activity, R.layout.pay_windows),
    PayLauncher.PayCallback {
    /**
     * Order total parsed from the map. It is shown via roundTo(amount, 2), converted to hundredths
     * in createOrder and subtracted from the cached wallet in deductWallet.
     */
    private var amount: Double = 0.0
    /**
     * Order category code from typeKey. It selects the notify URL, the per-channel type codes, the
     * wallet endpoint and the routing after success.
     */
    private var payType = 0
    private var consumeNum = 0
    /**
     * Read only for codeSeven orders and sent to queryConsumption.
     */
    private var consumeId = 0
    private var listener: PayDialog.PayListener? = null
    private lateinit var moneyView: TextView
    private lateinit var consumeButton: TextView
    private var orderId = ""
    /**
     * bizId and bizType are filled only for codeTwelve orders and are passed to
     * BusinessPaySuccessActivity.
     */
    private var bizId = ""
    private var bizType = ""
    /**
     * Stays "0" unless a codeTwelve order supplies adminIdKey. It is handed to YunPayActivity.
     */
    private var payChannelCode = "0"
    /**
     * Notify URL chosen in startPay. An unmatched payType reuses whatever value is already here,
     * which starts empty.
     */
    private var channelName = ""


    /**
     * Every payment button except the longpay one first checks login. The close button reports
     * onClosed rather than onCancelled.
     */
    override fun initViews(v: View) {
        val colse = v.findViewById<ImageView>(R.id.pay_windows_colse)
        colse.setOnClickListener {
            listener?.onClosed()
            dismiss()
        }
        val wxpay = v.findViewById<TextView>(R.id.pay_windows_wx)
        wxpay.setOnClickListener {
            if (checkLogin()) {
                createOrder()
            }
        }
        val alipay = v.findViewById<TextView>(R.id.pay_windows_alipay)
        alipay.setOnClickListener {
            if (checkLogin()) {
                startPay()
            }
        }
        val qbpay = v.findViewById<TextView>(R.id.pay_windows_qb)
        consumeButton = v.findViewById<TextView>(R.id.pay_windows_jhay);
        consumeButton.setOnClickListener {
            payLongPay();
        }
        // The wallet button is hidden when AppState.sjType is non-zero, though its click handler
        // is still attached.
        if (AppState.sjType != 0) {
            qbpay.visibility = View.GONE
        }
        qbpay.setOnClickListener {
            if (checkLogin()) {
                payWithCoin()
            }
        }
        moneyView = v.findViewById<TextView>(R.id.pay_windows_money)
        val yunpay = v.findViewById<TextView>(R.id.pay_windows_yun)
        yunpay.setOnClickListener {
            if (checkLogin()) {
                startYunPay()
            }
        }
    }

    /**
     * 显示支付弹窗
     */
    fun show(orderInfo: HashMap<String, String>, listener: PayDialog.PayListener? = null) {
        this.listener = listener
        // The missing key behaves differently per call. orderNumKey uses toString(), so a missing
        // key becomes the text "null". typeKey and moneyKey use !!, so a missing or non-numeric
        // value throws.
        orderId = orderInfo[PayKeys.orderNumKey].toString()
        payType = orderInfo.get(PayKeys.typeKey)!!.toInt()
        amount = orderInfo.get(PayKeys.moneyKey)!!.toDouble()
        if (payType == PayKeys.codeSeven) {
            consumeNum = orderInfo.get(PayKeys.consumeNumKey)!!.toInt()
            consumeId = orderInfo.get(PayKeys.consumeIdKey)!!.toInt()
        } else if (payType == PayKeys.codeTwelve) {
            bizId = orderInfo.get(PayKeys.adminNameKey).toString()
            bizType = orderInfo.get(PayKeys.rewardIdKey).toString()
            payChannelCode = orderInfo.get(PayKeys.adminIdKey).toString()
            // Hides the longpay button for codeTwelve orders. Nothing here makes it visible again
            // on a later show.
            consumeButton.visibility = View.GONE
        }
        moneyView.text = "" + DistanceCalculator.roundTo(amount, 2)


        super.showAtDecorView();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice, as happens if show is called again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 通过 longpay 插件支付
     */
    private fun payLongPay() {
        // Uses literal type numbers rather than PayKeys constants. Any other type sends an empty
        // string.
        var value = when (payType) {
            7 -> "3"
            8 -> "5"
            9 -> "6"
            else -> ""
        }
        PaymentHelper(activity2 as BaseActivity).startPayment(amount, orderId, value, "", "")
    }

    /**
     * 后台下单后调起支付
     */
    private fun createOrder() {
        (activity2 as BaseActivity).loadDialogShow("");
        // Converts to hundredths as a whole number. Math.round, not truncation, turns a product
        // like 1998.9999… (from 19.99 * 100) into 1999 instead of 1998.
        val money = DistanceCalculator.roundTo(amount, 2).toDouble() * 100
        val amount = Math.round(money).toInt()
        // Only the value sent to the server becomes codeFourteen; the payType field keeps
        // codeTwelve.
        val type = if (payType == PayKeys.codeTwelve && AppState.sjType != 0) PayKeys.codeFourteen else payType
        // Only onSuccess is handled here. The WeChat result arrives later as an LEvent in
        // onEventMainThread, which is why payWechat gets a null callback.
        OrderApi.createPayment(amount.toString(), type, orderId, object : ApiListener<String?> {
            override fun onSuccess(code: Int, response: SimpleResponse<String?, String>?, data: String?) {
                (activity2 as BaseActivity).loadDialogDismiss();
                PayLauncher.payWechat(this@PayDialog.activity2, data, null);
            }
        })
    }


    /**
     * 调起支付界面
     */
    private fun startPay() {
        channelName = when (payType) {
            PayKeys.codeSix -> {
                ApiConfig.paycenterNotifyUrl
            }
            PayKeys.codeSeven -> {
                ApiConfig.paycenterConsumptionNotifyUrl
            }
            PayKeys.codeEight -> {
                ApiConfig.phoneShoppingNotifyHbUrl
            }
            PayKeys.codeNine -> {
                ApiConfig.phoneShoppingNotifyUrl
            }
            PayKeys.codeTwelve -> {
                ApiConfig.buyOrderNotifyUrl
            }
            else -> {
                channelName
            }
        }
        // Passing this as the callback routes the Alipay result into onSuccess2 or onFailure.
        PayLauncher.payAlipay(activity2, "", amount, orderId, channelName, this)
    }

    /**
     * 调起云支付界面
     */
    private fun startYunPay() {
        // Maps payType to the yun pay type code; an unknown type gives "-1".
        val type: String = if (payType == PayKeys.codeTwelve) {
            "1";
        } else if (payType == PayKeys.codeNine) {
            "4";
        } else if (payType == PayKeys.codeEight) {
            "3";
        } else if (payType == PayKeys.codeSeven) {
            "2";
        } else if (payType == PayKeys.codeSix) {
            "0";
        } else {
            "-1";
        }
        // Sends the raw amount text, so 12.5 is sent as "12.5" and not in hundredths.
        YunPayActivity.go(activity2 as BaseActivity, amount.toString(), payChannelCode, type, orderId)
    }

    /**
     * 使用钱包支付
     */
    private fun payWithCoin() {
        // Each order type calls its own OrderApi endpoint. On successStatus it reports success
        // first, which finishes the popup and starts a user refresh, and then lowers the cached
        // wallet. Any other status goes to onFailure with empty text.
        if (payType == PayKeys.codeTwelve) {
            (activity2 as BaseActivity).loadDialogShow("");
            OrderApi.refundOrder(orderId, object : ApiListener<BaseModel<String>?> {
                override fun onSuccess(code: Int, response: SimpleResponse<BaseModel<String>?, String>?, data: BaseModel<String>?) {
                    (activity2 as BaseActivity).loadDialogDismiss();
                    if (data?.status == ApiConfig.successStatus) {
                        onSuccess2("", "");
                        deductWallet()
                    } else {
                        onFailure("", "");
                    }
                }
            });
        } else if (payType == PayKeys.codeNine) {
            (activity2 as BaseActivity).loadDialogShow("");
            OrderApi.queryOrder(orderId, object : ApiListener<BaseModel<String>?> {
                override fun onSuccess(code: Int, response: SimpleResponse<BaseModel<String>?, String>?, data: BaseModel<String>?) {
                    (activity2 as BaseActivity).loadDialogDismiss();
                    if (data?.status == ApiConfig.successStatus) {
                        onSuccess2("", "");
                        deductWallet()
                    } else {
                        onFailure("", "");
                    }
                }
            });
        } else if (payType == PayKeys.codeEight) {
            (activity2 as BaseActivity).loadDialogShow("");
            OrderApi.cancelOrder(orderId, object : ApiListener<BaseModel<String>?> {
                override fun onSuccess(code: Int, response: SimpleResponse<BaseModel<String>?, String>?, data: BaseModel<String>?) {
                    (activity2 as BaseActivity).loadDialogDismiss();
                    if (data?.status == ApiConfig.successStatus) {
                        onSuccess2("", "");
                        deductWallet()
                    } else {
                        onFailure("", "");
                    }
                }
            });
        } else if (payType == PayKeys.codeSeven) {
            (activity2 as BaseActivity).loadDialogShow("");
            // With a null user this would send "null", but checkLogin has already run before
            // payWithCoin.
            OrderApi.queryConsumption(
                UserCache.getUser()?.userID.toString(),
                consumeId.toString(),
                object : ApiListener<BaseModel<String>?> {
                    override fun onSuccess(code: Int, response: SimpleResponse<BaseModel<String>?, String>?, data: BaseModel<String>?) {
                        (activity2 as BaseActivity).loadDialogDismiss();
                        if (data?.status == ApiConfig.successStatus) {
                            onSuccess2("", "");
                            deductWallet()
                        } else {
                            onFailure("", "");
                        }
                    }
                });
        } else if(payType == PayKeys.codeSix){
            // Wallet recharge orders cannot be paid from the wallet. Types not listed do nothing.
            Logger.showLongToast("不能使用钱包充值钱包");
        }
    }

    /**
     * 检查登陆状态
     */
    private fun checkLogin(): Boolean {
        // Gates every payment button except the longpay one.
        if (UserCache.getUser() == null) {
            Logger.showInfoToast("请先登陆再进行操作!")
            return false
        }
        return true
    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventl: LEvent) {
        Logger.logInfo("" + eventl.type)
        // Only the two WeChat result types act here; other events are just logged.
        when (eventl.type) {
            LType.WX_PAY_SUCCESS -> onSuccess2("", "")
            LType.WX_PAY_ERROR -> onFailure("", "")
            else -> {

            }
        }
    }

    /**
     * 支付失败
     */
    override fun onFailure(msg: String?, error: String?) {
        // A null msg is shown as the text "null"; any status other than 1 means failure in
        // finishPay.
        Logger.showShortToast("$msg");
        finishPay(2);
    }

    /**
     * 支付成功
     */
    override fun onSuccess2(msg: String?, data: String?) {
        Logger.showShortToast("$msg");
        finishPay(1);
        // The server copy of the user replaces the cached one asynchronously. It may overwrite the
        // local deduction that deductWallet makes right after.
        if (UserCache.getUser() != null) {
            UserApi.getUserInfo(
                UserCache.getUser()?.userID.toString(), UserRefreshCallback()
            );
        }

    }

    /**
     * 支付结束
     */
    fun finishPay(status: Int) {
        // Status 1 is success; every other value takes the cancel path.
        if (status == 1) {
            UserCache.getUser()
            // These branches cast the host to BusinessPayActivity, so they throw
            // ClassCastException under any other activity.
            if (payType == PayKeys.codeFourteen) {
                (activity2 as BusinessPayActivity).goToPaySuccess();
            } else if (payType == PayKeys.codeTwelve) {
                // For codeTwelve, sjType 0 opens the generic success screen with the business
                // details, and other values use the host's own success page.
                if (AppState.sjType == 0) {
                    BusinessPaySuccessActivity.launch(
                        activity2 as BaseActivity,
                        amount.toString(),
                        bizId,
                        bizType,
                        1
                    )
                } else {
                    (activity2 as BusinessPayActivity).goToPaySuccess();
                }
            } else if (payType == PayKeys.codeNine) {
            } else if (payType == PayKeys.codeEight) {

            } else if (payType == PayKeys.codeSeven) {

            } else if (payType == PayKeys.codeSix) {

            }
            // Dismissing first also unregisters from EventBus. After a successful payment the host
            // activity is always finished.
            dismiss();
            listener?.onPaid()
            activity2.finish();
        } else {
            dismiss();
            listener?.onCancelled()
        }
    }

    /**
     * 刷新用户信息回调
     */
    class UserRefreshCallback : ApiListener<UserModel> {
        /**
         * A nested class, not inner, so it holds no reference to the dialog. It stores
         * data.message as the cached user only on successStatus.
         */
        override fun onSuccess(code: Int, response: SimpleResponse<UserModel, String>?, data: UserModel) {
            if (data.status == ApiConfig.successStatus) {
                UserCache.setUser(data.message)
            }
        }

    }

    /**
     * 扣减本地钱包余额
     */
    private fun deductWallet(){
        // For example, a wallet of 50.0 paying 12.5 leaves 37.5 in the cache. setUser is called
        // even when no user is cached.
        val user = UserCache.getUser()
        if (user != null) {
            user.wallet = user.wallet - amount
        }
        UserCache.setUser(user)
    }

    /**
     * 弹窗消失
     */
    override fun dismiss() {
        // Every close path ends here, so the dialog stops receiving events. The isRegistered check
        // makes a repeated dismiss harmless.
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 支付结果监听
     */
    interface PayListener {
        /**
         * Called after a successful finishPay, before the host activity is finished.
         */
        fun onPaid();
        /**
         * Called after any failure path through finishPay.
         */
        fun onCancelled();
        /**
         * Called only from the close button, before the popup is dismissed.
         */
        fun onClosed();
    }
}

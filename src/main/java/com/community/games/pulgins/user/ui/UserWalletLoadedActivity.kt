/*
 * Wallet recharge screen: a tap on the button hides the keyboard, checks the typed amount and asks
 * UserApi to create a recharge order. On a success status it hands the returned order ID and the
 * same amount to createOrder, which opens the payment dialog. The amount field takes its input
 * through DecimalInputFilter.
 */
package com.community.games.pulgins.user.ui

import android.content.Context
import android.text.InputFilter
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.pay.PayDialog
import com.community.games.app.pay.PayKeys
import com.community.games.challenge.DecimalInputFilter
import com.community.games.pulgins.user.api.UserApi
import com.community.games.pulgins.user.model.OrderIDModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

/**
 * 钱包充值界面
 */
class UserWalletLoadedActivity : BaseActivity(R.layout.user_wallet_loaded_activity) {

    override fun onInitViewsAndData() {
        findViewById<EditText>(R.id.user_wallet_loaded_et_money).
                filters = arrayOf<InputFilter>(DecimalInputFilter())
        findViewById<TextView>(R.id.user_wallet_loaded_bt).setOnClickListener {
            val inputManager = getSystemService(Context
                    .INPUT_METHOD_SERVICE) as InputMethodManager
            val view = currentFocus
            // The keyboard is hidden only when a view has focus and holds a window token;
            // otherwise this step is skipped and the checks below still run.
            if (inputManager.isActive && view != null) {
                if (view.windowToken != null)
                    inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager
                            .HIDE_NOT_ALWAYS)
            }
            // A blank amount or "0" only shows a toast; any other amount starts a recharge.
            if (findViewById<EditText>(R.id.user_wallet_loaded_et_money).
                            text.isNotBlank() &&
                    findViewById<EditText>(R.id.user_wallet_loaded_et_money).
                            text.toString() != "0"){
                val money = findViewById<EditText>(R.id.user_wallet_loaded_et_money).
                        text.toString()
                UserApi.createRecharge(
                        AppCacheKeys.UserCache.getUser()?.userID.toString(),
                        money,
                        object : ApiListener<OrderIDModel> {
                            // Only the success callback is overridden, and a reply whose status
                            // differs from ApiConfig.successStatus opens nothing.
                            override fun onSuccess(requestCode: Int, response: SimpleResponse<OrderIDModel, String>?, data: OrderIDModel) {
                                if (data.status == ApiConfig.successStatus)
                                    // The payload must carry both message and orderID, because the
                                    // non-null assertion throws if either is null.
                                    this@UserWalletLoadedActivity.createOrder(data.message?.orderID!!, money)
                            }
                        }
                )

            } else
                Logger.showLongToast("请输入要充值的金额")
        }
    }

    // 拉起充值窗口
    fun createOrder(orderId: String, money: String) {
        // Builds the order number, amount and type entries that PayDialog.show receives.
        val param = HashMap<String, String>()
        param[PayKeys.orderNumKey] = orderId
        // The amount is the one the order was created for, not what the field holds now.
        param[PayKeys.moneyKey] = money
        param[PayKeys.typeKey] = PayKeys.codeSix.toString()
        // Each call creates and shows a new PayDialog rather than reusing one.
        PayDialog(this).show(param)
    }

}

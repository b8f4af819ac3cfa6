/*
 * Pays for an order through the UnionPay plugin and reports the outcome to the calling activity.
 * go starts this screen for a result with the order details as extras. onInitViewsAndData asks for
 * SE pay info, which is only logged, and looks up the order by number and type. On success it
 * starts payment with the response's "tn" field. The plugin's answer comes back in
 * onActivityResult, which shows success or failure and records it in type. The close button
 * returns that value under "result".
 */
package com.community.games.pulgins.yunpay

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.http.OrderApi
import com.unionpay.UPPayAssistEx
import com.unionpay.UPQuerySEPayInfoCallback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class YunPayActivity : BaseActivity(R.layout.yun_pay_activity)  {
    companion object {
        val KEY_MONEY = "KEY_MONEY"
        val KEY_ADMIN = "KEY_ADMIN"
        val KEY_TYPE = "KEY_TYPE"
        val KEY_ORDER_MUN = "KEY_ORDER_MUN"


        /**
         * Extras are read back with the KEY_ constants; the caller gets the outcome in its own
         * onActivityResult under request code 1010.
         */
        fun go(activity: BaseActivity, money:String,adminID:String,type:String,orderMun:String) {
            val intent = Intent(activity, YunPayActivity::class.java)
            intent.putExtra(KEY_ADMIN, adminID)
            intent.putExtra(KEY_MONEY, money)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_ORDER_MUN, orderMun)


            activity.startActivityForResult(intent,1010)
        }
    }

    // Payment outcome returned to the caller: "0" none yet, "1" success, "2" failure
    private var type:String="0"

    override fun onInitViewsAndData() {


        UPPayAssistEx.getSEPayInfo(this, callback)
        // A missing extra becomes the text "null" through toString.
        OrderApi.queryOrderDetail(intent.getStringExtra(KEY_ORDER_MUN).toString(), intent.getStringExtra(
            KEY_TYPE).toString() ,object : ApiListener<JSONObject?> {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            override fun onFailed(p0: Int, p1: Exception?) {
                super.onFailed(p0, p1)
                Logger.showShortToast("支付订单生成失败！ ")
                finish()
            }

            override fun onSuccess(
                p0: Int,
                p1: SimpleResponse<JSONObject?, String>?,
                p2: JSONObject?
            ) {
                // If the response body is null, startPay receives a null "tn".
                UPPayAssistEx.startPay(
                    this@YunPayActivity,
                    null,
                    null,
                    p2?.getString("tn"),
                    "00"
                )
            }

        })

        val yun_bt_close = findViewById<TextView>(R.id.yun_bt_close)
        // The only path that sets a result; pressed before any outcome it returns "0" with result
        // code 1014.
        yun_bt_close.setOnClickListener {
            val intent = Intent()
            intent.putExtra("result", type)
            setResult(1014, intent)
            finish()
        }


    }


    /**
     * A null Intent is ignored and the screen stays as it is; non-null data must carry extras or
     * the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        // Matching ignores case; a missing pay_result or any other value counts as cancelled, so
        // the screen finishes without setting a result.
        val msg = data.extras!!.getString("pay_result")
        if (msg.equals("success", ignoreCase = true)) {
            // The close button and image become visible only after a success or failure outcome.
            findViewById<TextView>(R.id.yun_bt_close).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.yun_bt_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.yun_bt_text).setText("支付成功")
            findViewById<ImageView>(R.id.yun_bt_img).setBackgroundResource(R.drawable.pay_succes_img)
            type="1"

        } else if (msg.equals("fail", ignoreCase = true)) {
            findViewById<TextView>(R.id.yun_bt_close).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.yun_bt_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.yun_bt_text).setText("支付失败")
            findViewById<ImageView>(R.id.yun_bt_img).setBackgroundResource(R.drawable.pay_fail_img)
            type="2"

        } else {
            Logger.showShortToast("你已取消了本次订单的支付！ ")
            finish()
        }

    }

    /**
     * Initialised during construction, so it exists before onInitViewsAndData passes it to
     * getSEPayInfo; both methods only log and do not affect the payment flow.
     */
    val callback : UPQuerySEPayInfoCallback = object : UPQuerySEPayInfoCallback {
        override fun onResult(p0: String?, p1: String?, p2: Int, p3: Bundle?) {
            Logger.logError("onResult----------" + p0 +"--------"+ p1+"-----"+p2 +"--------"+p3 )
        }

        override fun onError(p0: String?, p1: String?, p2: String?, p3: String?) {
            Logger.logError("onError-----p0-----" + p0 + "---p1-----" + p1 + "----p2----" + p2 + "------p3--" + p3)
        }
    }
}

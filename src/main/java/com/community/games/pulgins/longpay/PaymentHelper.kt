/*
 * Builds a payment request string and passes it to CcbNetPay. startPayment brings up the progress
 * dialog, then a worker thread fills an ordered parameter map, signs it with an MD5 MAC, joins it
 * into a query string, calls ccbPay.a and finishes the activity on the UI thread. Both SDK objects
 * are created lazily and reused. As the b_2.a_2 listener, a(i, s) logs SDK-reported problems by
 * code.
 */
package com.community.games.pulgins.longpay

import android.util.Log
import com.ccb.ccbnetpay.CcbNetPay
import com.ccb.ccbnetpay.b.b_2
import com.ccb.ccbnetpay.dialog.CCBProgressDialog
import com.community.games.app.BaseActivity
import pw.calretec.utils_lib.util.Md5Utils

//支付工具
class PaymentHelper(val activity: BaseActivity) : b_2.a_2 {
    /**
     * ccbPay is built with this same dialog instance, so both refer to one dialog.
     */
    private val ccbDialog by lazy {
        CCBProgressDialog(activity)
    }

    private val ccbPay by lazy {
        CcbNetPay(activity, ccbDialog)
    }

    fun startPayment(
        amount: Double,
        orderNum: String,
        remark1: String,
        regInfo: String,
        proInfo: String
    ) {
        // The isShowing guard keeps a second startPayment from calling a() again while the dialog
        // is already up.
        if (!ccbDialog.isShowing) {
            ccbDialog.a()
        }
        //在子线程中调用支付sdk
        Thread {
            // linkedMapOf keeps insertion order, so the joined string lists the fields in exactly
            // this order, with MAC last.
            val p = linkedMapOf<String, Any>()
            p["MERCHANTID"] = "YOUR_MERCHANT_ID"
            p["POSID"] = "YOUR_POS_ID"
            p["BRANCHID"] = "YOUR_BRANCH_ID"
            p["ORDERID"] = orderNum
            p["PAYMENT"] = amount
            p["CURCODE"] = "01"
            p["REMARK1"] = remark1
            p["REMARK2"] = ""
            p["TXCODE"] = "520100"
            p["TYPE"] = "1"
            p["PUB"] = "YOUR_PUBLIC_KEY_SUFFIX"
            p["GATEWAY"] = "0"
            p["CLIENTIP"] = ""
            // The MAC input and the sent string both read these escaped map values, so they stay
            // consistent.
            p["REGINFO"] = escapeString(regInfo)
            p["PROINFO"] = escapeString(proInfo)
            p["REFERER"] = ""
            p["THIRDAPPINFO"] = "ccbappstore95533"
            // The MAC uses its own fixed field order, with TXCODE before REMARK1, unlike the map.
            // PAYMENT is a Double, so 10 is written as "10.0" here and in the sent string.
            val MAC = Md5Utils.md5(
                "MERCHANTID=" + p["MERCHANTID"] + "&POSID=" +
                        p["POSID"] + "&BRANCHID=" + p["BRANCHID"] + "&ORDERID=" +
                        p["ORDERID"] + "&PAYMENT=" + p["PAYMENT"] + "&CURCODE=" + p["CURCODE"] +
                        "&TXCODE=" + p["TXCODE"] + "&REMARK1=" + p["REMARK1"] + "&REMARK2=" +
                        p["REMARK2"] + "&TYPE=" + p["TYPE"] + "&PUB=" + p["PUB"] +
                        "&GATEWAY=" + p["GATEWAY"] + "&CLIENTIP=" + p["CLIENTIP"] +
                        "&REGINFO=" + p["REGINFO"] + "&PROINFO=" + p["PROINFO"] +
                        "&REFERER=" + p["REFERER"] + "&THIRDAPPINFO=" + p["THIRDAPPINFO"]
            )
            p["MAC"] = MAC
            val param = StringBuffer()
            for (i in p.entries) {
                param.append("&" + i.key + "=" + i.value)
            }
            // Every entry adds a leading '&', so this removes only the first one. The map is never
            // empty at this point.
            param.deleteCharAt(0)
            Log.e("PayActivity", "传输数据：" + param)
            ccbPay.a(param.toString())
            activity.runOnUiThread {
                activity.finish()
            }
        }.start()
    }

    /**
     * Code 1 is logged as a payment exception, 2 as an empty merchant URL, and any other code
     * generically.
     */
    override fun a(i: Int, s: String?) {
        when (i) {
            1 -> //支付出现异常
                Log.e("PayActivity", "支付异常：" + s)
            2 -> //支付URL为空
                Log.e("PayActivity", "商户URL为空：" + s)
            else ->
                Log.e("PayActivity", "else：" + s)
        }
    }

    /**
     * Letters and digits, Unicode-aware, are kept as they are. Other chars below 256 become %xx
     * with lowercase hex, and the rest become %uxxxx. For example, space gives "%20", newline
     * gives "%0a", '中' gives "%u4e2d", and 'é' is kept. The capacity of length*6 covers the
     * longest form, which is six characters.
     */
    fun escapeString(str: String): String {
        var ch: Char
        var i: Int
        var j: Int
        val tmp = StringBuffer()
        tmp.ensureCapacity(str.length * 6)
        i = 0
        j = str.length
        while (i < j) {
            ch = str[i]
            if (Character.isDigit(ch) || Character.isLowerCase(ch) || Character.isUpperCase(ch)) tmp.append(
                ch
            ) else if (ch.code < 256) {
                tmp.append("%")
                // Pads codes below 16 to two hex digits, so 10 becomes "0a".
                if (ch.code < 16) tmp.append("0")
                tmp.append(Integer.toString(ch.code, 16))
            } else {
                tmp.append("%u")
                // Pads codes 256–4095 to four digits. Codes of 4096 and above already have four.
                if (ch.code < 4096) tmp.append("0")
                tmp.append(Integer.toString(ch.code, 16))
            }
            i++
        }
        return tmp.toString()
    }

}

/*
 * Starts an Alipay or WeChat payment and reports the outcome through one shared callback
 * interface.
 */
package com.community.games.app.pay;

import android.app.Activity;

import com.community.games.app.pay.alipay.AlipayPayer;
import com.community.games.app.pay.wechat.WechatPayer;

public class PayLauncher {

    /**
     * The goods name fills both subject and body, and String.valueOf turns the amount into text,
     * so 12.5 becomes "12.5". pay_num is passed on as the notify URL.
     */
    public static void payAlipay(Activity context, String goodsName, double je, String orderNumber,String pay_num, PayCallback callback) {
        new AlipayPayer(context, callback).pay2(AlipayPayer.buildOrderString(goodsName, goodsName, String.valueOf(je), orderNumber, pay_num), je);
    }
    
    public static void payWechat(Activity context, String json, PayCallback callback) {
        new WechatPayer(context, callback).pay(json);
    }

    public interface PayCallback {
        void onSuccess2(String pt, String msg);

        void onFailure(String pt, String msg);
    }

}

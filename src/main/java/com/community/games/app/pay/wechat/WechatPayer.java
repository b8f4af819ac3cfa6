/*
 * Turns the server's order answer into a WeChat pay request and hands it to the WeChat SDK. pay
 * copies seven fields from the JSON into a PayReq, builds an IWXAPI for the answer's appid and
 * registers that id, then sends. If sendReq reports false, it posts a WX_PAY_ERROR event and
 * stops. The activity and callback are taken in the constructor.
 */
package com.community.games.app.pay.wechat;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.community.games.app.event.LEvent;
import com.community.games.app.event.LType;
import com.community.games.app.pay.PayLauncher.PayCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 微信支付：用服务端的下单应答组成 PayReq，经 IWXAPI 交给微信；发不出（本机没有微信）时发出 WX_PAY_ERROR 事件
public class WechatPayer {
    private Activity context;

    private PayCallback callback;

    public WechatPayer(Activity context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void pay(String json) {
        JSONObject answer = JSON.parseObject(json);
        PayReq req = new PayReq();
        req.appId = answer.getString("appid");
        req.partnerId = answer.getString("partnerid");
        req.prepayId = answer.getString("prepayid");
        req.packageValue = answer.getString("package");
        req.nonceStr = answer.getString("noncestr");
        req.timeStamp = answer.getString("timestamp");
        req.sign = answer.getString("sign");
        // The API object is built and registered with the appid from the same answer, so the
        // registered id always matches the request's id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
        api.registerApp(req.appId);
        // An error is posted only when the request cannot be sent; what WeChat later reports is
        // not handled here.
        if (!api.sendReq(req)) {
            LEvent.Companion.post(LType.WX_PAY_ERROR, "");
        }
    }
}

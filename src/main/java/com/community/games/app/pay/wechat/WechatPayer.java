package com.community.games.app.pay.wechat;

import android.app.Activity;

import com.community.games.app.event.LEvent;
import com.community.games.app.event.LType;
import com.community.games.app.pay.PayLauncher.PayCallback;

// 微信支付：这里没有微信服务，支付未完成，发出 WX_PAY_ERROR 事件
public class WechatPayer {
    private Activity context;

    private PayCallback callback;

    public WechatPayer(Activity context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void pay(String json) {
        LEvent.Companion.post(LType.WX_PAY_ERROR, "");
    }
}

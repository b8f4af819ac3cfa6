// Stand-in for the Alipay payment SDK (com.alipay.sdk.app): PayTask.pay answers with the SDK's
// raw result text. No payment service can be had here, so it always answers UNPAID: status 6001,
// the user left the payment. Only the members this app calls, written from its calls.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={user cancelled};result={}";
    }
}

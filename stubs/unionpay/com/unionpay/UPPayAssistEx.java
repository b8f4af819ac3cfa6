// Stand-in for the UnionPay payment SDK (com.unionpay). No payment service can be had here, so it
// always answers UNPAID. startPay opens no payment screen: on the main thread it hands the
// activity's onActivityResult what that screen gives when the user backs out of it (request
// code 10, RESULT_CANCELED, extra "pay_result" = "cancel"). getSEPayInfo answers that the device
// has no secure-element pay (onError). Only the members this app calls, written from its calls.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        callback.onError(null, null, "01", "no secure-element pay on this device");
    }

    public static void startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        final Activity activity = (Activity) context;
        final Intent data = new Intent().putExtra("pay_result", "cancel");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, 10, Activity.RESULT_CANCELED, data);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}

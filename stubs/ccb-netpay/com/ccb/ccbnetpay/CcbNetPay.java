// Stand-in for the CCB net-pay SDK (com.ccb.ccbnetpay): a(params) = pay. No bank service can be
// had here, so it always answers UNPAID: like a user who leaves the bank's page, no pay is made
// and no result page is opened; the progress dialog is closed on the main thread.
// Only the members this app calls, written from its calls.
package com.ccb.ccbnetpay;

import android.app.Activity;

import com.ccb.ccbnetpay.dialog.CCBProgressDialog;

public class CcbNetPay {
    private final Activity activity;
    private final CCBProgressDialog dialog;

    public CcbNetPay(Activity activity, CCBProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void a(String params) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }
}

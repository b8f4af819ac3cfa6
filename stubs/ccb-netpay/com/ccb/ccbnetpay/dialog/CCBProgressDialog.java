// Stand-in for the CCB net-pay SDK (com.ccb.ccbnetpay): its progress dialog, a plain Android
// Dialog; a() = show. Only the members this app calls, written from its calls.
package com.ccb.ccbnetpay.dialog;

import android.app.Dialog;
import android.content.Context;

public class CCBProgressDialog extends Dialog {

    public CCBProgressDialog(Context context) {
        super(context);
    }

    public void a() {
        show();
    }
}

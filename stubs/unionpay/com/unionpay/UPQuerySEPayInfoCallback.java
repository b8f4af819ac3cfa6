// Stand-in for the UnionPay payment SDK (com.unionpay): the answer to a query for the device's
// secure-element pay. Only the members this app calls, written from its calls.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {
    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}

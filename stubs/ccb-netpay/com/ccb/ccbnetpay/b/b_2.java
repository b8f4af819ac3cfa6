// Stand-in for the CCB net-pay SDK (com.ccb.ccbnetpay): the holder of its pay-result listener,
// a_2, under the obfuscated names the app uses (a(code, message) = the pay failed: 1 an error,
// 2 no merchant URL). Only the members this app calls, written from its calls.
package com.ccb.ccbnetpay.b;

public class b_2 {
    public interface a_2 {
        void a(int code, String message);
    }
}

/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle.connect;

import com.yanzhenjie.kalle.Response;
import com.yanzhenjie.kalle.connect.http.Chain;

import java.io.IOException;

public interface Interceptor {

    /** Called around the connection; gives back chain.proceed(chain.request()) or another response. */
    Response intercept(Chain chain) throws IOException;
}

/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle;

public final class Response {

    private final int mCode;
    private final Headers mHeaders;
    private final ResponseBody mBody;

    Response(int code, Headers headers, ResponseBody body) {
        mCode = code;
        mHeaders = headers;
        mBody = body;
    }

    public int code() {
        return mCode;
    }

    public Headers headers() {
        return mHeaders;
    }

    public ResponseBody body() {
        return mBody;
    }
}

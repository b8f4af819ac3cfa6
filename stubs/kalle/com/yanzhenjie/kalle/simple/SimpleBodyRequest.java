/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls.
 */
package com.yanzhenjie.kalle.simple;

import com.yanzhenjie.kalle.Headers;
import com.yanzhenjie.kalle.JsonBody;
import com.yanzhenjie.kalle.Params;
import com.yanzhenjie.kalle.Request;
import com.yanzhenjie.kalle.RequestMethod;

public final class SimpleBodyRequest {

    private SimpleBodyRequest() {
    }

    /** A POST request; its params, or the body it is given, go into the body. */
    public static final class Api extends Request {

        public Api(String url) {
            super(url, RequestMethod.POST);
        }

        public Api setHeaders(Headers headers) {
            mHeaders = headers;
            return this;
        }

        public Api setParams(Params params) {
            mParams = params;
            return this;
        }

        public Api body(JsonBody body) {
            mBody = body;
            return this;
        }

        public <S, F> void perform(Callback<S, F> callback) {
            enqueue(callback);
        }
    }
}

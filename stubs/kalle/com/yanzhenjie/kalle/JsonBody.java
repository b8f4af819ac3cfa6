/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls. A JSON text sent as the request body.
 */
package com.yanzhenjie.kalle;

import java.nio.charset.StandardCharsets;

public class JsonBody {

    final byte[] mBytes;

    public JsonBody(String json) {
        mBytes = json.getBytes(StandardCharsets.UTF_8);
    }
}

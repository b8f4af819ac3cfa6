/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls. GET sends the params in the query string; other methods send them
 * as a form body, multipart when a file or binary is among them; a JSON body is sent in their place.
 */
package com.yanzhenjie.kalle;

import com.yanzhenjie.kalle.connect.Interceptor;
import com.yanzhenjie.kalle.connect.http.Chain;
import com.yanzhenjie.kalle.download.Callback;
import com.yanzhenjie.kalle.download.Download;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public abstract class Request {

    /**
     * Every request here waits at most 10 seconds to connect and 10 seconds to read, and nothing
     * can change that. The Kalle library instead takes both timeouts from its config, or from a
     * request's own builder.
     */
    private static final int TIMEOUT = 10000;

    private final String mUrl;
    private final RequestMethod mMethod;
    protected Headers mHeaders = new Headers();
    protected Params mParams = Params.newBuilder().build();
    protected JsonBody mBody;

    protected Request(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public RequestMethod method() {
        return mMethod;
    }

    /** The address the request goes to; for GET it carries the params. */
    public String url() {
        String query = mMethod == RequestMethod.GET ? mParams.query() : "";
        if (query.isEmpty()) return mUrl;
        return mUrl + (mUrl.contains("?") ? "&" : "?") + query;
    }

    protected final <S, F> void enqueue(com.yanzhenjie.kalle.simple.Callback<S, F> callback) {
        Kalle.perform(this, callback);
    }

    protected final void enqueueDownload(String directory, String fileName, Download.ProgressBar progressBar,
                                         Callback callback) {
        Kalle.download(this, directory, fileName, progressBar, callback);
    }

    /** Passes the request through the configured interceptors, the last of which connects. */
    Response execute() throws IOException {
        return new RealChain(Kalle.sConfig.mInterceptors, 0, this).proceed(this);
    }

    private Response connect() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod(mMethod.name());
        for (Map.Entry<String, List<String>> entry : mHeaders.mMap.entrySet()) {
            for (String value : entry.getValue()) connection.addRequestProperty(entry.getKey(), value);
        }
        if (mMethod != RequestMethod.GET) {
            connection.setDoOutput(true);
            if (mBody != null) {
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mBody.mBytes);
                }
            } else if (mParams.hasParts()) {
                String boundary = "KalleBoundary" + System.nanoTime();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = connection.getOutputStream()) {
                    mParams.writeMultipart(out, boundary);
                }
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mParams.query().getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        int code = connection.getResponseCode();
        Headers headers = new Headers();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() == null) continue;
            for (String value : entry.getValue()) headers.add(entry.getKey(), value);
        }
        InputStream stream = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ResponseBody body = new ResponseBody(connection, stream, connection.getContentType(),
                connection.getContentLengthLong());
        return new Response(code, headers, body);
    }

    private static final class RealChain implements Chain {
        private final List<Interceptor> mInterceptors;
        private final int mIndex;
        private final Request mRequest;

        RealChain(List<Interceptor> interceptors, int index, Request request) {
            mInterceptors = interceptors;
            mIndex = index;
            mRequest = request;
        }

        @Override
        public Request request() {
            return mRequest;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            if (mIndex < mInterceptors.size()) {
                return mInterceptors.get(mIndex).intercept(new RealChain(mInterceptors, mIndex + 1, request));
            }
            return request.connect();
        }
    }
}

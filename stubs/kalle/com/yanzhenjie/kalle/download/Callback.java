/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls. Every method runs on the main thread, in the order onStart, then
 * onFinish or onException, then onEnd.
 */
package com.yanzhenjie.kalle.download;

public interface Callback {

    void onStart();

    /** The download is complete; path is the written file. */
    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}

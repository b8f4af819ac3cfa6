/*
 * Stand-in for the Kalle HTTP client library (com.yanzhenjie.kalle): only the members this app
 * calls, written from its calls. The success and failure types are read from the type arguments a
 * subclass gives this class; every method runs on the main thread, in the order onStart, then
 * onResponse or onException, then onEnd.
 */
package com.yanzhenjie.kalle.simple;

public abstract class Callback<S, F> {

    public abstract void onStart();

    public abstract void onResponse(SimpleResponse<S, F> response);

    public abstract void onException(Exception e);

    public abstract void onCancel();

    public abstract void onEnd();
}

package com.community.games.pulgins.user.api

import com.community.games.app.http.ApiListener
import com.yanzhenjie.kalle.simple.SimpleResponse

class DefaultStringListenerCopy : ApiListener {

    fun onDataReceived(
        requestId: Int,
        response: SimpleResponse<String, String>,
        data: String
    ) = Unit

    // Hands the response to the shared log handling of ApiListener.
    fun handleData(
        requestId: Int,
        response: SimpleResponse<String, String>,
        data: String
    ) {
        ApiListener.ListenerDefaults.onSaveLog(this, requestId, response, data)
    }

    /**
     * The cast checks only SimpleResponse itself, because type arguments are erased. Data that is
     * not a String throws ClassCastException here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(requestId: Int, response: SimpleResponse<*, *>, data: Any) {
        onDataReceived(requestId, response as SimpleResponse<String, String>, data as String)
    }

    /**
     * Mirrors onSuccess with the same unchecked casts, then hands off to the ApiListener log
     * defaults through handleData.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onSaveLog(requestId: Int, response: SimpleResponse<*, *>, data: Any) {
        handleData(requestId, response as SimpleResponse<String, String>, data as String)
    }

    /**
     * The lifecycle events pass this listener straight to the ApiListener defaults.
     */
    override fun onFinish(requestId: Int) = ApiListener.ListenerDefaults.onFinish(this, requestId)

    override fun onCancel(requestId: Int) = ApiListener.ListenerDefaults.onCancel(this, requestId)

    override fun onStart(requestId: Int) = ApiListener.ListenerDefaults.onStart(this, requestId)

    override fun onFailed(requestId: Int, exception: Exception) =
        ApiListener.ListenerDefaults.onFailed(this, requestId, exception)
}

/*
 * Relays the events of a String-result Kalle request to an optional OnHttpListener with requestId.
 * It behaves the same as StringCallback.
 */
package com.community.games.pulgins.user.api

import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class StringRetryCallback(
    private val listener: OnHttpListener<String>?,
    private val requestId: Int
) : Callback<String, String>() {

    /**
     * The listener logs the response first and then handles it, getting the same succeed() value
     * both times.
     */
    override fun onResponse(response: SimpleResponse<String, String>?) {
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    /**
     * Cancellation is reported with requestId only; no response is passed.
     */
    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }

}

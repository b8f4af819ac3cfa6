/*
 * Forwards Kalle's start, response, exception, cancel and end events for a request parsed to a
 * fastjson JSONObject to an optional OnHttpListener, adding the stored request code to each call;
 * exceptions reach the listener as onFailed.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSONObject
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class OrderDetailCallback(
    private val listener: OnHttpListener<JSONObject?>?,
    private val requestCode: Int,
) : Callback<JSONObject?, String>() {

    override fun onResponse(response: SimpleResponse<JSONObject?, String>?) {
        // With a null listener the safe call skips its arguments, so response is never
        // dereferenced and nothing happens.
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

}

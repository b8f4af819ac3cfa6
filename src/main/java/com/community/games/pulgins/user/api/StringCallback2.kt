/*
 * Forwards the lifecycle of a Kalle request with a raw String result to an OnHttpListener, tagged
 * with requestId. A null listener drops every event.
 */
package com.community.games.pulgins.user.api

import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class StringCallback2(private val listener: OnHttpListener<String>?, private val requestId: Int) :
    Callback<String, String>() {
    override fun onResponse(response: SimpleResponse<String, String>?) {
        // Logging comes before onSuccess, and !! is reached only with a non-null listener.
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestId, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }
}

/*
 * Adapts a Kalle request whose result stays a raw String to an OnHttpListener, tagging start,
 * response, cancel, failure and finish with requestId.
 */
package com.community.games.pulgins.user.api

import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class StringCallback(
    private val listener: OnHttpListener<String>?,
    private val requestId: Int
) : Callback<String, String>() {

    /**
     * A failed response still arrives here and is passed on to onSuccess. The succeed() flag tells
     * the listener which case it is.
     */
    override fun onResponse(response: SimpleResponse<String, String>?) {
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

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

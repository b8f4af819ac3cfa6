/*
 * Forwards Kalle's callback events for a single AeardModel request to an OnHttpListener, tagging
 * each event with requestId so one listener can tell several requests apart. If the listener is
 * null, every event does nothing.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.AeardModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class AeardItemCallback(private val listener: OnHttpListener<AeardModel>?,
                        private val requestId: Int) : Callback<AeardModel, String>() {

    override fun onResponse(response: SimpleResponse<AeardModel, String>?) {
        // The response is logged first and then handed to onSuccess, both with the succeed() flag.
        // onSuccess runs even when that flag is false, so the listener must check it.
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

/*
 * Adapts a Kalle Callback for OrderIDModel responses to an OnHttpListener, forwarding each
 * lifecycle event with the fixed requestId and doing nothing when the listener is null.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.OrderIDModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class OrderIdCallback(private val listener: OnHttpListener<OrderIDModel>?, private val requestId: Int) :
    Callback<OrderIDModel, String>() {
    override fun onResponse(response: SimpleResponse<OrderIDModel, String>?) {
        // succeed() is passed first to onSaveLog, then to onSuccess. The !! fails only if a
        // listener exists and response is null.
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

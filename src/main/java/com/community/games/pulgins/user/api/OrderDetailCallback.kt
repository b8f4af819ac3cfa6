/*
 * Relays Kalle callbacks for an OrderDetailModel request to a nullable OnHttpListener, each call
 * carrying the requestId supplied to the constructor. A null listener turns every callback into a
 * no-op.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.OrderDetailModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class OrderDetailCallback(private val listener: OnHttpListener<OrderDetailModel>?, private val requestId: Int) :
    Callback<OrderDetailModel, String>() {
    override fun onResponse(response: SimpleResponse<OrderDetailModel, String>?) {
        // onSaveLog precedes onSuccess, and both receive the same succeed() result.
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

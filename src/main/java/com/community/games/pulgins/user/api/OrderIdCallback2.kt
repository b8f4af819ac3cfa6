package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.OrderIDModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class OrderIdCallback2(private val listener: OnHttpListener<OrderIDModel>?, private val requestId: Int) :
    Callback<OrderIDModel, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<OrderIDModel, String>?) {
        // Both listener calls get the same succeed() flag; onSuccess is not skipped when that flag
        // is false.
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }
}

package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.SJOrderCJModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class SJOrderCJCallback(private val listener: OnHttpListener<SJOrderCJModel>?, private val requestId: Int) :
    Callback<SJOrderCJModel, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<SJOrderCJModel, String>?) {
        // onSaveLog sees the response before onSuccess does; both fire whether or not succeed() is
        // true.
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

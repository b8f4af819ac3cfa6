package com.community.games.pulgins.user.api

import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class StringCallback3(private val listener: OnHttpListener<String>?, private val requestId: Int) :
    Callback<String, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<String, String>?) {
        // With both body types String, the succeed() flag is what tells a good body from an error
        // body; onSuccess gets it after onSaveLog.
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

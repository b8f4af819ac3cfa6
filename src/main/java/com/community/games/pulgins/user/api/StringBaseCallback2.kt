package com.community.games.pulgins.user.api

import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class StringBaseCallback2(private val listener: OnHttpListener<BaseModel<String>>?, private val requestId: Int) :
    Callback<BaseModel<String>, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
        // onSaveLog is called first, then onSuccess, each with the response and its succeed()
        // flag, so failed responses also reach onSuccess.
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

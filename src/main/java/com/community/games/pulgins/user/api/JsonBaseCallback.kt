package com.community.games.pulgins.user.api

import com.alibaba.fastjson.JSONObject
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class JsonBaseCallback(private val listener: OnHttpListener<BaseModel<JSONObject>>?, private val requestId: Int) :
    Callback<BaseModel<JSONObject>, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    /**
     * Exceptions reach the listener as onFailed, while failed responses arrive through onResponse
     * with succeed() false.
     */
    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<BaseModel<JSONObject>, String>?) {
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

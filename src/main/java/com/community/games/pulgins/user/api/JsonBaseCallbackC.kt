/*
 * Turns the Kalle lifecycle of a BaseModel<JSONObject> request into OnHttpListener calls. Start,
 * response, cancel, exception and end map to onStart, onSaveLog then onSuccess, onCancel, onFailed
 * and onFinish.
 */
package com.community.games.pulgins.user.api

import com.alibaba.fastjson.JSONObject
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class JsonBaseCallbackC(private val listener: OnHttpListener<BaseModel<JSONObject>>?, private val requestId: Int) :
    Callback<BaseModel<JSONObject>, String>() {
    override fun onResponse(response: SimpleResponse<BaseModel<JSONObject>, String>?) {
        // Logging is reported before success handling. response!! throws only if a listener is
        // present and Kalle passed null.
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

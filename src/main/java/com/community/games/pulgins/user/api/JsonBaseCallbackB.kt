/*
 * Forwards Kalle callbacks for a BaseModel<JSONObject> request to an optional OnHttpListener,
 * passing the requestId fixed at construction with each event.
 */
package com.community.games.pulgins.user.api

import com.alibaba.fastjson.JSONObject
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class JsonBaseCallbackB(private val listener: OnHttpListener<BaseModel<JSONObject>>?, private val requestId: Int) :
    Callback<BaseModel<JSONObject>, String>() {
    override fun onResponse(response: SimpleResponse<BaseModel<JSONObject>, String>?) {
        // Both calls get the parsed body from succeed(). With a null listener the arguments are
        // skipped, so a null response throws only when a listener exists.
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

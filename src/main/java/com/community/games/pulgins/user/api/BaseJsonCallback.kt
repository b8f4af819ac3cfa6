/*
 * Forwards Kalle callback events for a BaseModel<JSONObject> request to an OnHttpListener, passing
 * requestId with each so one listener can serve several requests. A null listener makes every hook
 * a no-op.
 */
package com.community.games.pulgins.user.api

import com.alibaba.fastjson.JSONObject
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class BaseJsonCallback(
    private val listener: OnHttpListener<BaseModel<JSONObject>>?,
    private val requestId: Int
) : Callback<BaseModel<JSONObject>, String>() {

    /**
     * Logging comes before success handling, and both get the same succeed() flag. The !! throws
     * if a listener is set and response is null.
     */
    override fun onResponse(response: SimpleResponse<BaseModel<JSONObject>, String>?) {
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

/*
 * Adapts a Kalle Callback to an OnHttpListener for BaseModel<JSONObject> results. Each lifecycle
 * hook is forwarded with the fixed requestCode. onException is reported as onFailed and onEnd as
 * onFinish.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSONObject
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class BuyOrderCallback(
    private val listener: OnHttpListener<BaseModel<JSONObject>>?,
    private val requestCode: Int
) : Callback<BaseModel<JSONObject>, String>() {
    override fun onResponse(response: SimpleResponse<BaseModel<JSONObject>, String>?) {
        // Arguments are evaluated only when a listener is set, and then a null response throws at
        // response!!. onSaveLog always runs before onSuccess, and both get the same succeed()
        // value.
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }
}

/*
 * Relays the Kalle lifecycle events of a request whose body parses to BaseModel<String> to an
 * OnHttpListener, each tagged with requestId. With no listener, every hook does nothing.
 */
package com.community.games.pulgins.user.api

import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class BaseStringCallback(
    private val listener: OnHttpListener<BaseModel<String>>?,
    private val requestId: Int
) : Callback<BaseModel<String>, String>() {

    /**
     * onSaveLog runs before onSuccess with the same succeed() result, so the log is already
     * written if success handling throws.
     */
    override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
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

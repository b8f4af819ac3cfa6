/*
 * Maps a Kalle request whose result is BaseModel<String> onto an optional OnHttpListener,
 * attaching the requestId captured at construction to every forwarded event.
 */
package com.community.games.pulgins.user.api

import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class StringBaseCallback(private val listener: OnHttpListener<BaseModel<String>>?, private val requestId: Int) :
    Callback<BaseModel<String>, String>() {
    override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
        listener?.onSaveLog(requestId, response!!, response.succeed())
        // Runs after onSaveLog with the same succeed() body.
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(exception: Exception?) {
        // Kalle's exception event becomes onFailed, and the exception is passed through even when
        // null.
        listener?.onFailed(requestId, exception)
    }

    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }
}

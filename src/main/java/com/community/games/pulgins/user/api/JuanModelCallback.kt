/*
 * Maps the Kalle callback events of a JuanModel request onto OnHttpListener methods, each carrying
 * requestId. onEnd becomes onFinish and onException becomes onFailed.
 */
package com.community.games.pulgins.user.api

import com.community.games.app.model.JuanModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class JuanModelCallback(
    private val listener: OnHttpListener<JuanModel>?,
    private val requestId: Int

) : Callback<JuanModel, String>() {

    /**
     * Logging comes before success handling, with succeed() passed to both. A null listener skips
     * both calls.
     */
    override fun onResponse(response: SimpleResponse<JuanModel, String>?) {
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

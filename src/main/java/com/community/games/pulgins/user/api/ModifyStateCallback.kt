/*
 * Forwards the Kalle events of a ModifyStateModel request to an optional OnHttpListener with
 * requestId, letting one listener handle several requests by id.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.ModifyStateModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class ModifyStateCallback(
    private val listener: OnHttpListener<ModifyStateModel>?,
    private val requestId: Int
) : Callback<ModifyStateModel, String>() {

    /**
     * The response goes to onSaveLog and then to onSuccess, in that order, and each call also
     * reads succeed() from it.
     */
    override fun onResponse(response: SimpleResponse<ModifyStateModel, String>?) {
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    /**
     * The exception, which may be null, is passed straight to onFailed.
     */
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

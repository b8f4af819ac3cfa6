/*
 * Connects a Kalle request for a UserModel to an OnHttpListener, passing requestId with every
 * lifecycle event so one listener can route several requests.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class UserCallback(
    private val listener: OnHttpListener<UserModel>?,
    private val requestId: Int
) : Callback<UserModel, String>() {

    /**
     * onSaveLog sees the response before onSuccess does. The !! throws only when a listener is set
     * and response is null.
     */
    override fun onResponse(response: SimpleResponse<UserModel, String>?) {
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

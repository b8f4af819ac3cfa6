/*
 * Relays the Kalle events of a UserModel request to an OnHttpListener under requestId, with the
 * same behavior as UserCallback.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class UserRefreshCallback(
    private val listener: OnHttpListener<UserModel>?,
    private val requestId: Int
) : Callback<UserModel, String>() {

    /**
     * Logging and success handling both receive the response, logging first, with succeed() passed
     * to each. A null listener skips both calls.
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

/*
 * Connects a Kalle request returning UserModel to an optional OnHttpListener, forwarding each
 * lifecycle event together with the requestId passed in at construction.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.UserModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class UserModelCallbackA(private val listener: OnHttpListener<UserModel>?, private val requestId: Int) :
    Callback<UserModel, String>() {
    override fun onResponse(response: SimpleResponse<UserModel, String>?) {
        // onSaveLog and then onSuccess receive the same succeed() result. With a null listener
        // neither argument, including response!!, is evaluated.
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

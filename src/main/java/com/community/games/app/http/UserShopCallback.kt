/*
 * Passes each Kalle event of a UserShopModel request to an optional OnHttpListener with the
 * constructor's requestCode.
 */
package com.community.games.app.http

import com.community.games.pulgins.prizes.model.UserShopModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class UserShopCallback(
    private val listener: OnHttpListener<UserShopModel>?,
    private val requestCode: Int
) : Callback<UserShopModel, String>() {
    override fun onResponse(response: SimpleResponse<UserShopModel, String>?) {
        // response!! is reached only when a listener is set. The same response and succeed() value
        // then go first to onSaveLog and then to onSuccess.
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

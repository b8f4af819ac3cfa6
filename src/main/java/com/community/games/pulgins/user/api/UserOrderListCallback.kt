/*
 * Forwards each Kalle event of a UserOrderListModel request to an OnHttpListener with requestId.
 * When the listener is null, no hook has any effect.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.UserOrderListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class UserOrderListCallback(
    private val listener: OnHttpListener<UserOrderListModel>?,
    private val requestId: Int
) : Callback<UserOrderListModel, String>() {

    /**
     * The response reaches onSaveLog and then onSuccess, each with its succeed() flag. Nothing is
     * filtered out when the request fails.
     */
    override fun onResponse(response: SimpleResponse<UserOrderListModel, String>?) {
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

    /**
     * The start event is reported by id only.
     */
    override fun onStart() {
        listener?.onStart(requestId)
    }

}

/*
 * Passes the Kalle callback events of a WalletLogModel request to an OnHttpListener, tagged with
 * requestId. onException maps to onFailed and onEnd maps to onFinish.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.WalletLogModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class WalletLogCallback(
    private val listener: OnHttpListener<WalletLogModel>?,
    private val requestId: Int
) : Callback<WalletLogModel, String>() {

    /**
     * onSaveLog runs before onSuccess, and both get the response and its succeed() result, whether
     * or not the request succeeded.
     */
    override fun onResponse(response: SimpleResponse<WalletLogModel, String>?) {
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

/*
 * Relays the lifecycle of an AeardModel list request to an OnHttpListener. Start, response,
 * exception, cancel and end each map to one listener call carrying the requestId given at
 * construction.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.AeardModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class AeardListCallback(private val listener: OnHttpListener<AeardModel>?,
                    private val requestId: Int) : Callback<AeardModel, String>() {

    override fun onResponse(response: SimpleResponse<AeardModel, String>?) {
        // The !! throws if Kalle passes a null response. The log call comes before onSuccess, and
        // both receive the same succeed() flag.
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

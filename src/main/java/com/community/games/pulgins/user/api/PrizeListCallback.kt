/*
 * Hands the events of a PrizeSJZQListModel request to an OnHttpListener. requestId is attached to
 * each call, so a shared listener can tell which request started, returned, failed, was cancelled
 * or finished.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class PrizeListCallback(private val listener: OnHttpListener<PrizeSJZQListModel>?,
                        private val requestId: Int) : Callback<PrizeSJZQListModel, String>() {

    override fun onResponse(response: SimpleResponse<PrizeSJZQListModel, String>?) {
        // Logging happens before onSuccess. onSuccess is reached whatever succeed() returns, so
        // callers must branch on the flag.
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

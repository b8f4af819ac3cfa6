/*
 * Relays the Kalle lifecycle of a PointsHistoryListModel request to an OnHttpListener. requestId
 * goes with each event, and a null listener turns every hook into a no-op.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class PointsHistoryListCallback(
    private val listener: OnHttpListener<PointsHistoryListModel>?,
    private val requestId: Int
) : Callback<PointsHistoryListModel, String>() {

    /**
     * A response whose succeed() is false still reaches onSuccess, after onSaveLog, carrying that
     * flag so the listener can decide what to do.
     */
    override fun onResponse(response: SimpleResponse<PointsHistoryListModel, String>?) {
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

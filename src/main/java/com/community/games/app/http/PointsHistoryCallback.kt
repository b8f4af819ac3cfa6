/*
 * Passes Kalle callback events for a PointsHistoryListModel request to an optional OnHttpListener.
 * Each call carries requestCode, and onEnd becomes onFinish.
 */
package com.community.games.app.http

import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class PointsHistoryCallback(
    private val listener: OnHttpListener<PointsHistoryListModel>?,
    private val requestCode: Int
) : Callback<PointsHistoryListModel, String>() {
    override fun onResponse(response: SimpleResponse<PointsHistoryListModel, String>?) {
        // Both the log hook and the success hook get the same response and succeed() body, in that
        // order. A null response only throws when a listener is set.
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

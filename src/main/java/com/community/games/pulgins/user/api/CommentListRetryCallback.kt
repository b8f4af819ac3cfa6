/*
 * Works like the plain comment list callback: the Kalle events of a CommentListModel request reach
 * an OnHttpListener with requestId attached, and nothing happens without a listener.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.CommentListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class CommentListRetryCallback(
    private val listener: OnHttpListener<CommentListModel>?,
    private val requestId: Int
) : Callback<CommentListModel, String>() {

    /**
     * onSaveLog sees the response before onSuccess does. Both get the succeed() flag rather than
     * an outcome decided here.
     */
    override fun onResponse(response: SimpleResponse<CommentListModel, String>?) {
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

/*
 * Passes each Kalle lifecycle event of a CommentListModel request on to an OnHttpListener, keyed
 * by requestId.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.CommentListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class CommentListCallback(
    private val listener: OnHttpListener<CommentListModel>?,
    private val requestId: Int

) : Callback<CommentListModel, String>() {

    /**
     * Both listener calls get the same non-null response. The !! throws only when a listener
     * exists and Kalle passes null.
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

    /**
     * Kalle's end hook is reported to the listener as onFinish.
     */
    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }

}

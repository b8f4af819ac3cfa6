/*
 * Bridges a Kalle request for a CommentItemModel to an OnHttpListener. Every callback is passed on
 * with requestId, so the listener can tell which request fired it, and a null listener silences
 * all of them.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.CommentItemModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class CommentItemCallback(
    private val listener: OnHttpListener<CommentItemModel>?,
    private val requestId: Int
) : Callback<CommentItemModel, String>() {

    /**
     * The response is handed to onSaveLog and then to onSuccess, and succeed() is read for each
     * call.
     */
    override fun onResponse(response: SimpleResponse<CommentItemModel, String>?) {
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

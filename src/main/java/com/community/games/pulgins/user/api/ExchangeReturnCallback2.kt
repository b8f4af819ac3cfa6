/*
 * Bridges Kalle callbacks for an ExchangeRetrunModel request to an OnHttpListener. Every event is
 * passed on with requestId so the listener can route the result, and a null listener silently
 * drops all events.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ExchangeReturnCallback2(private val listener: OnHttpListener<ExchangeRetrunModel>?,
                             private val requestId: Int) : Callback<ExchangeRetrunModel, String>() {

    override fun onResponse(response: SimpleResponse<ExchangeRetrunModel, String>?) {
        // Both calls get the raw response and its succeed() flag. A failed response still reaches
        // onSuccess, where the flag is the only sign of failure.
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

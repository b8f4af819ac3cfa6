/*
 * Passes every Kalle event of an ExchangeRetrunModel request to an optional OnHttpListener, always
 * tagged with the requestId given at construction, so one listener can tell several requests
 * apart.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ExchangeReturnCallback(private val listener: OnHttpListener<ExchangeRetrunModel>?, private val requestId: Int) :
    Callback<ExchangeRetrunModel, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<ExchangeRetrunModel, String>?) {
        // With a listener present, a null response throws here at response!!; without one, neither
        // call's arguments are evaluated.
        listener?.onSaveLog(requestId, response!!, response.succeed())
        listener?.onSuccess(requestId, response!!, response.succeed())
    }

    override fun onEnd() {
        listener?.onFinish(requestId)
    }

    override fun onStart() {
        listener?.onStart(requestId)
    }
}

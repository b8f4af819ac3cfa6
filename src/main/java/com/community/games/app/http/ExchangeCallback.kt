/*
 * Forwards each Kalle lifecycle event of an ExchangeRetrunModel request to the listener, if there
 * is one, with the stored requestCode.
 */
package com.community.games.app.http

import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ExchangeCallback(
    private val listener: OnHttpListener<ExchangeRetrunModel>?,
    private val requestCode: Int
) : Callback<ExchangeRetrunModel, String>() {
    override fun onResponse(response: SimpleResponse<ExchangeRetrunModel, String>?) {
        // When a listener exists, response!! fails fast on null. Otherwise both lines are skipped,
        // and onSaveLog always sees the response before onSuccess.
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

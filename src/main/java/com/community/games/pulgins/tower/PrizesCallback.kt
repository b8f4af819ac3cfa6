/*
 * Forwards Kalle request events for tower prize data to an optional OnHttpListener, each tagged
 * with the construction-time code.
 */
package com.community.games.pulgins.tower

import com.community.games.pulgins.prizes.model.PrizesModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class PrizesCallback(private val listener: OnHttpListener<PrizesModel>?, private val code: Int) :
    Callback<PrizesModel, String>() {
    override fun onResponse(response: SimpleResponse<PrizesModel, String>?) {
        // A single null check guards both calls, so a null listener ignores the response;
        // otherwise response!! throws on null, and the smart cast lets onSuccess reuse the checked
        // value.
        if (listener != null) {
            listener.onSaveLog(code, response!!, response.succeed())
            listener.onSuccess(code, response, response.succeed())
        }
    }

    override fun onCancel() {
        listener?.onCancel(code)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(code, e)
    }

    override fun onEnd() {
        listener?.onFinish(code)
    }

    override fun onStart() {
        listener?.onStart(code)
    }
}

/*
 * Passes Kalle callback events for a UserConsumptionModel request on to an OnHttpListener. Each
 * event goes to the matching listener method together with requestId, and nothing happens when the
 * listener is null.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.UserConsumptionModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class UserConsumptionCallback (private val listener: OnHttpListener<UserConsumptionModel>?,
                               private val requestId: Int) : Callback<UserConsumptionModel, String>() {

    override fun onResponse(response: SimpleResponse<UserConsumptionModel, String>?) {
        // A null response throws at the !!. Otherwise the response is logged and then delivered to
        // onSuccess along with succeed(), including when that flag is false.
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

/*
 * Bridges Kalle's callback hooks to an OnHttpListener<UserConsumptionModel>, passing requestCode
 * with every event. Exceptions arrive as onFailed.
 */
package com.community.games.app.http

import com.community.games.pulgins.user.model.UserConsumptionModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ConsumptionCallback(
    private val listener: OnHttpListener<UserConsumptionModel>?,
    private val requestCode: Int
) : Callback<UserConsumptionModel, String>() {
    override fun onResponse(response: SimpleResponse<UserConsumptionModel, String>?) {
        // Logging comes first and success second; both get the unwrapped response, so a null
        // response with a listener present throws here.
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

/*
 * Connects Kalle's lifecycle callbacks for a PrizesModel request to an OnHttpListener, mapping
 * onException to onFailed and onEnd to onFinish.
 */
package com.community.games.app.http

import com.community.games.pulgins.prizes.model.PrizesModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class PrizesCallback(
    private val listener: OnHttpListener<PrizesModel>?,
    private val requestCode: Int
) : Callback<PrizesModel, String>() {
    override fun onResponse(response: SimpleResponse<PrizesModel, String>?) {
        // A listener sees the response twice in a fixed order, first for logging and then as
        // success, with identical arguments.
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

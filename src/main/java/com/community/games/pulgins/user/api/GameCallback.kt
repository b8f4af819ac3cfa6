/*
 * Bridges a Kalle request that parses a GameModel on success and a String on failure to an
 * optional OnHttpListener, each event carrying requestId.
 */
package com.community.games.pulgins.user.api

import com.community.games.app.model.GameModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class GameCallback(private val listener: OnHttpListener<GameModel>?, private val requestId: Int) :
    Callback<GameModel, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<GameModel, String>?) {
        // Logging is reported first, then onSuccess gets the same response and succeed() flag,
        // even when that flag is false.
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

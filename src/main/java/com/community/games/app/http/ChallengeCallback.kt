/*
 * Relays Kalle callback events for a ChallengeModel request to an optional OnHttpListener, tagging
 * each event with requestCode.
 */
package com.community.games.app.http

import com.community.games.pulgins.prizes.model.ChallengeModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ChallengeCallback(
    private val listener: OnHttpListener<ChallengeModel>?,
    private val requestCode: Int
) : Callback<ChallengeModel, String>() {
    override fun onResponse(response: SimpleResponse<ChallengeModel, String>?) {
        // With no listener, neither call happens and response is never dereferenced. With a
        // listener, the same response and succeed() body go to onSaveLog first, then onSuccess.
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

/*
 * Relays Kalle request events for a challenge result to an optional OnHttpListener, tagging each
 * event with the code given at construction so one listener can tell its requests apart.
 */
package com.community.games.pulgins.tower

import com.community.games.pulgins.prizes.model.ChallengeJGModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class ChallengeCallback(private val listener: OnHttpListener<ChallengeJGModel>?, private val code: Int) :
    Callback<ChallengeJGModel, String>() {
    override fun onResponse(response: SimpleResponse<ChallengeJGModel, String>?) { // 保存日志
        // With a null listener the safe call skips this whole line, so response is never checked;
        // otherwise a null response throws here before onSuccess runs.
        listener?.onSaveLog(code, response!!, response.succeed())
        if (listener != null) {
            listener.onSuccess(code, response!!, response.succeed())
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

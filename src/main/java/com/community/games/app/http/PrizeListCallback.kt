/*
 * Relays Kalle's callback hooks for a PrizeSJZQListModel request to an optional OnHttpListener,
 * each tagged with requestCode.
 */
package com.community.games.app.http

import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class PrizeListCallback(
    private val listener: OnHttpListener<PrizeSJZQListModel>?,
    private val requestCode: Int
) : Callback<PrizeSJZQListModel, String>() {
    override fun onResponse(response: SimpleResponse<PrizeSJZQListModel, String>?) {
        // When a listener is present, a null response throws at response!!. Otherwise both calls
        // are skipped, and the log hook always runs before onSuccess with the same succeed() body.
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

/*
 * Relays each Kalle lifecycle event for an AddressModel request, with a String error body, to an
 * optional OnHttpListener tagged with requestId; with no listener every event is ignored.
 */
package com.community.games.pulgins.user.api

import com.community.games.pulgins.user.model.AddressModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

class AddressCallback(private val listener: OnHttpListener<AddressModel>?, private val requestId: Int) :
    Callback<AddressModel, String>() {


    override fun onCancel() {
        listener?.onCancel(requestId)
    }

    override fun onException(e: Exception?) {
        listener?.onFailed(requestId, e)
    }

    override fun onResponse(response: SimpleResponse<AddressModel, String>?) {
        // onSuccess follows onSaveLog even when succeed() is false, so listeners must check that
        // flag.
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

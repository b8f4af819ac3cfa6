/*
 * Adapts ApiListener for plain string responses. Success data is passed to onDataReceived, which
 * returns Unit without acting on it, while the log step goes through handleData to ApiListener's
 * own onSaveLog. Start, cancel, failure and finish keep ApiListener's default behaviour.
 */
package com.community.games.pulgins.user.api

import com.community.games.app.http.ApiListener
import com.yanzhenjie.kalle.simple.SimpleResponse

class DefaultStringListener : ApiListener<String> {

    fun onDataReceived(
        requestId: Int,
        response: SimpleResponse<String, String>,
        data: String
    ) = Unit

    // Hands the response to the shared log handling of ApiListener.
    fun handleData(
        requestId: Int,
        response: SimpleResponse<String, String>,
        data: String
    ) {
        // Calling super here reaches ApiListener's onSaveLog, not this class's override, so the
        // call does not recurse.
        super.onSaveLog(requestId, response, data)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(requestId: Int, response: SimpleResponse<String, String>?, data: String) {
        // The cast throws if response is null.
        onDataReceived(requestId, response as SimpleResponse<String, String>, data as String)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSaveLog(requestId: Int, response: SimpleResponse<String, String>?, data: String) {
        handleData(requestId, response as SimpleResponse<String, String>, data as String)
    }

    override fun onFinish(requestId: Int) = super.onFinish(requestId)

    override fun onCancel(requestId: Int) = super.onCancel(requestId)

    override fun onStart(requestId: Int) = super.onStart(requestId)

    override fun onFailed(requestId: Int, exception: Exception?) =
        super.onFailed(requestId, exception)
}

/*
 * Adapts Kalle's Callback lifecycle to an optional OnHttpListener, tagging every event with the
 * requestCode given at construction so one listener can tell requests apart. With a null listener,
 * each callback does nothing.
 */
package com.community.games.app.http

import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

/**
 * 框架callback封装类，内部调用OnHttpListener的回调
 */
open class ListenerCallback<T>(private val listener: OnHttpListener<T>?, private val requestCode: Int) : Callback<T, String>() {
    override fun onStart() {
        listener?.onStart(requestCode)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

    override fun onResponse(response: SimpleResponse<T, String>?) {
        // Logging is reported before success, and both calls receive the response's succeed()
        // flag.
        listener?.onSaveLog(requestCode, response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onException(e: Exception) {
        listener?.onFailed(requestCode, e)
    }

    override fun onCancel() {
        this.listener?.onCancel(requestCode)
    }
}

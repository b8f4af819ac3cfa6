/*
 * Maps Kalle lifecycle events for a BaseModel<String> request onto an optional OnHttpListener,
 * passing the constructor's request code with every call so one listener can tell requests apart.
 */
package com.community.games.app.http

import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse

import pw.calretec.utils_lib.http.OnHttpListener

class QueryCallback(private val listener: OnHttpListener<BaseModel<String>?>?,
                    private val requestCode: Int,
) : Callback<BaseModel<String>?, String>() {

    override fun onResponse(response: SimpleResponse<BaseModel<String>?, String>?) {
        // onSaveLog and onSuccess both run for every response, succeeded or not; the listener
        // reads the succeed() flag to tell them apart.
        listener?.onSaveLog(requestCode,response!!, response.succeed())
        listener?.onSuccess(requestCode, response!!, response.succeed())
    }

    override fun onException(exception: Exception?) {
        listener?.onFailed(requestCode,exception)
    }

    override fun onCancel() {
        listener?.onCancel(requestCode)
    }

    override fun onStart() {
        listener?.onStart(requestCode)
    }

    override fun onEnd() {
        listener?.onFinish(requestCode)
    }

}

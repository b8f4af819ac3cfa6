/*
 * Extends OnHttpListener with error reporting. Replies wrapped in BaseModel or BaseArrayModel are
 * checked for a failure status and uploaded as a log, and failed requests are uploaded too. The
 * start, cancel and finish callbacks only delegate to the parent defaults.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.app.model.BaseArrayModel
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener

interface ApiListener<T> : OnHttpListener<T> {

    /**
     * Implementers call this with the parsed body; results of any other type are ignored.
     */
    fun checkStatus(
        requester: Int,
        response: SimpleResponse<T, String>?,
        requestSucceed: T
    ) {
        if (requestSucceed is BaseModel<*> || requestSucceed is BaseArrayModel<*>) {
            // Serialising the model and parsing it again into a JSONObject lets Status be read
            // whatever the model's type parameter is.
            val json = JSON.toJSONString(requestSucceed)
            val jsonObject = JSONObject.parseObject(json)
            // Only a Status of 0 triggers an upload, which includes the response headers; a
            // missing Status reads as null and is not reported.
            if (jsonObject.get("Status") == 0) {
                ServerApi.uploadLog("接口出错："+response?.headers()+" -----> "+jsonObject)
            }
        }
    }

    override fun onFailed(requesterCode: Int, exception: Exception?) {
        super.onFailed(requesterCode, exception)
        // Runs after the parent's default failure handling.
        ServerApi.uploadLog("接口数据解析出错：-----> "+exception)
    }

    override fun onCancel(requesterCode: Int) {
        super.onCancel(requesterCode)
    }

    override fun onFinish(requesterCode: Int) {
        super.onFinish(requesterCode)
    }

    override fun onStart(requesterCode: Int) {
        super.onStart(requesterCode)
    }

}

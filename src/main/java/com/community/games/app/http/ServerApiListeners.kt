package com.community.games.app.http

import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener
import pw.calretec.utils_lib.util.Logger

/**
 * ServerApi's own listeners: the calls they answer change nothing on screen, so each only logs.
 * UploadLogListener leaves failures unreported, so a failed upload never uploads again.
 */
class UploadLogListener : OnHttpListener<String> {
    override fun onSuccess(what: Int, response: SimpleResponse<String, String>?, data: String) {
        Logger.logInfo("日志上传结果：$data")
    }
}

class BindAdminListener : OnHttpListener<String> {
    override fun onSuccess(what: Int, response: SimpleResponse<String, String>?, data: String) {
        Logger.logInfo("绑定商家结果：$data")
    }
}

class CompanyInfoListener : OnHttpListener<String> {
    override fun onSuccess(what: Int, response: SimpleResponse<String, String>?, data: String) {
        Logger.logInfo("公司设置结果：$data")
    }
}

class SubscribeMessageCallback : Callback<String, String>() {
    override fun onStart() {}

    override fun onResponse(response: SimpleResponse<String, String>?) {
        Logger.logInfo("订阅消息结果：${response?.succeed()}")
    }

    override fun onException(e: Exception?) {
        Logger.logError("订阅消息失败：$e")
    }

    override fun onCancel() {}

    override fun onEnd() {}
}

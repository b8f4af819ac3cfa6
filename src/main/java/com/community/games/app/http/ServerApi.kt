/*
 * Builds and sends the app's HTTP requests. Most public calls sign their parameters through the
 * inherited signParams, add their own fields, and go through startHttp, which wraps the given
 * listener in a ListenerCallback carrying a request code. perform turns the parameter map into
 * Kalle Params by value type and picks the HTTP verb. Results reach callers only through listeners
 * or callbacks; none of these methods return data.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.entity.Game
import com.community.games.app.model.ServerConfigModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.JsonBody
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener
import java.io.File

object ServerApi : RequestSigner() {

    fun fetchServerConfig(listener: ApiListener<ServerConfigModel>) {
        // The String body is parsed into the model before the listener sees it.
        startHttp(ApiConfig.configInfoUrl, signParams(null), object : ApiListener<String> {
            override fun onSuccess(what: Int, response: SimpleResponse<String, String>?, data: String) =
                listener.onSuccess(what, null, JSONObject.parseObject(data, ServerConfigModel::class.java))
        }, 100)
    }

    fun uploadLog(log: String) {
        val params = signParams(mutableMapOf<String, Any>())
        // The log text is URL-encoded before it is added, and it is not one of the values handed
        // to signParams.
        params["Logtxt"] = urlEncode(log)
        startHttp(ApiConfig.logAddUrl, params, UploadLogListener(), 100)
    }


    fun checkForUpdate(listener: ApiListener<Game>) {
        // This call uses request code 1 where the others use 100, though GameUpdateListener
        // reports its own result with code 0.
        startHttp(ApiConfig.versionUrl, signParams(null), GameUpdateListener(listener), 1)
    }

    fun bindAdmin(jmName: String, userId: String) {
        // The same three values given to signParams are then added as named fields.
        val params = signParams(mutableMapOf<String, Any>(), jmName, userId, "1")
        params["JMName"] = jmName
        params["AdminID"] = userId
        params["type"] = "1"
        startHttp(ApiConfig.updateJmUrl, params, BindAdminListener(), 100)
    }

    fun requestCompanyInfo() {
        // The company id is both passed to signParams and sent as the TGCompanyID field.
        val params = signParams(mutableMapOf<String, Any>(), "2")
        params["TGCompanyID"] = "2"
        startHttp(ApiConfig.userSetupUrl, params, CompanyInfoListener(), 100)
    }

    /**
     * Posts a JSON payload straight through Kalle, bypassing startHttp, so there is no signing and
     * no ListenerCallback. The token is placed in the query string unencoded. The data object
     * holds a single "content" entry with fixed text and colour.
     */
    fun sendSubscribeMessage(access_token:String?, openId:String?, templateId:String?, url:String?, scene:String?, title:String?) {
        val map = JSONObject()
        map["value"] = "更多资讯，更多豪礼享不停！"
        map["color"] = "red"
        val map1 = JSONObject()
        map1["content"] = map
        val params = JSONObject()
        params["touser"] = openId
        params["template_id"] = templateId
        params["url"] = url
        params["scene"] = scene
        params["title"] = title
        params["data"] = map1
        Kalle.post("https://api.weixin.qq.com/cgi-bin/message/template/subscribe?access_token=$access_token").body(JsonBody(params.toJSONString())).perform(SubscribeMessageCallback())
    }

    /**
     * 按参数值的类型组装请求参数，以GET方式发起请求，结果交给ListenerCallback
     */
    private fun startHttp(url: String, params: Map<String, Any>?, listener: OnHttpListener<String>?, requestCode: Int) =
        perform(url, params, ListenerCallback(listener, requestCode))

    /**
     * 按参数值的类型组装请求参数，以 method 发起请求（PUT、DELETE 走 POST），结果交给 callback
     */
    fun <S, F> perform(url: String, params: Map<String, Any>?, callback: Callback<S, F>, method: RequestMethod = RequestMethod.GET) {
        // headers is never filled, so each request goes out without added headers.
        val headers = Headers()
        val builder = Params.newBuilder()
        if (params != null) {
            for ((key, value) in params) {
                val type: Class<*> = value.javaClass
                // Boxed classes are mapped to their primitive class so they match entries such as
                // Int::class.java; e.g. the value 5 has class Integer, maps to int, and is added
                // as an Int. Values of unlisted types, such as a List, match no branch and are
                // dropped from the request.
                when (type.kotlin.javaPrimitiveType ?: type) {
                    String::class.java -> builder.add(key, value.toString())
                    Int::class.java -> builder.add(key, value.toString().toInt())
                    Long::class.java -> builder.add(key, value.toString().toLong())
                    Boolean::class.java -> builder.add(key, value.toString().toBoolean())
                    Double::class.java -> builder.add(key, value.toString().toDouble())
                    Float::class.java -> builder.add(key, value.toString().toFloat())
                    Short::class.java -> builder.add(key, value.toString().toShort())
                    // File and Binary have no primitive form, so they keep their own class and
                    // become file or binary parts.
                    File::class.java -> builder.file(key, value as File)
                    Binary::class.java -> builder.binary(key, value as Binary)
                }
            }
        }
        // The branches differ only in the verb; headers and params are built the same way for
        // each.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
}

/*
 * Adds common fields and an MD5 signature to request parameters, and offers timestamp and
 * URL-encoding helpers. signParams writes code, time and format into the map. It then passes code,
 * the app key, that same time and the caller's extra strings, in that order, to digest. The app
 * key goes into the signature but is never written into the map.
 */
package com.community.games.app.http

import android.util.Log
import com.alibaba.fastjson.JSON
import java.net.URLEncoder
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.Md5Utils

/**
 * 网络请求签名帮助类
 *
 */
open class RequestSigner {
    private val appKey = "YOUR_APP_KEY"
    private val code = "1000"
    private val format = "json"
    private val timeFormat = "yyyy-MM-dd HH:mm:ss"
    fun getAppKey():String{
        return appKey
    }
    //给请求的参数签名
    open fun signParams(params: MutableMap<String, Any>?, vararg strParams: String): MutableMap<String, Any> {
        // A null map is replaced by a new LinkedHashMap. A given map is changed in place and
        // returned, and any existing code, time or format entries are overwritten.
        val paramMap = params ?: LinkedHashMap<String, Any>()
        val date = Date(System.currentTimeMillis())
        // Epoch milliseconds as a decimal string; this one value is used in both the map and the
        // digest.
        val time = date.time.toString()
        paramMap["code"] = code
        paramMap["time"] = time

        paramMap["format"] = format

        // For example, two extra strings give five slots: code, appKey, time, strParams[0],
        // strParams[1].
        val digestParams: Array<String> = Array(strParams.size + 3, { "" })
        digestParams[0] = code
        digestParams[1] = appKey
        digestParams[2] = time
        for (i in 3..digestParams.size - 1) {
            digestParams[i] = strParams[i - 3]
        }
        Logger.logInfo("签名前数据：----------"+JSON.toJSONString(digestParams))

        paramMap["sign"] = digest(digestParams)

        return paramMap
    }
    /**
     * Uses the default locale and time zone. A new formatter is made per call because
     * SimpleDateFormat is not thread-safe.
     */
    fun formatNow():String{
        val formatter = SimpleDateFormat(timeFormat)
        return formatter.format(Date(System.currentTimeMillis()))
    }

    /**
     * Joins the parts with no separator before hashing, so the order of the array decides the
     * signature.
     */
    fun digest(strParams: Array<String>): String {
        val digestStr = StringBuffer()

        for (param: String in strParams) {
            digestStr.append(param + "")
        }

        return Md5Utils.md5(digestStr.toString())
    }

    /**
     * Null or empty input returns an empty string, and so does an encoding failure; both cases are
     * logged.
     */
    fun urlEncode(str: String?) :String{
        if(str != null && str != ""){
            try {
                return URLEncoder.encode(String(str .toByteArray(),Charset.forName("UTF-8")),"UTF-8")
            }catch (e:Exception){
                Log.e("toURLEncoded error:"+str,e.toString())
                return ""
            }
        }else{
            Log.e("URL_ENCODE","toURLEncoded error:"+str)
            return ""
        }
    }

}

/*
 * Turns a raw Kalle response into a SimpleResponse. A 2xx body is returned as text when the wanted
 * type is String, and otherwise fastjson parses it into that type. Any other status, or a parse
 * failure, becomes an IOException carrying a user-facing message.
 */
package pw.calretec.utils_lib.http

import com.alibaba.fastjson.JSON
import com.yanzhenjie.kalle.Response
import com.yanzhenjie.kalle.simple.Converter
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.IOException
import java.lang.reflect.Type

import pw.calretec.utils_lib.util.Logger

class JsonConverter :Converter{
    @Suppress("UNCHECKED_CAST")
    override fun <S, F> convert(type1: Type?, type2: Type?, response: Response?, b: Boolean): SimpleResponse<S, F> {
        // A null response counts as status 0, which is outside 400–499 and so gets the
        // server-error message.
        val code = response?.code() ?:0
        val body   = response?.body()?.string()
        var s :Any?= null
        var error:String?= null

        if((200<=code)&&(299>=code)){
            try {
                s = if(type1==String::class.java){ body }else{ JSON.parseObject(body,type1)}
                Logger.logError("请求结果："+body,"HTTP")
            }catch (e:java.lang.Exception){
                error = "数据解析出错!"; Logger.logError("解析出错："+body,"HTTP")
            }
        }else{
            s = null
            error = if((400<=code)&&(499>=code) ){"发生未知异常"}else{"服务器开小差啦!"}
        }


        // Nothing converted goes to the callback's onException, so listeners never get null data.
        if (s == null) throw IOException(error)
        // Reaching this line means s is non-null and error is still null, so failed carries null.
        return SimpleResponse.newBuilder<S,F>().code(code).headers(response?.headers()?:null).fromCache(b).succeed(s as S).failed(error as F).build()
    }
}

/*
 * Builds and sends one Kalle HTTP request from plain maps of headers and parameters. It then
 * relays that request's lifecycle to an OnHttpListener, tagging every event with the caller's what
 * code. Headers are copied entry by entry. Parameters are sorted into typed, file or binary
 * fields. An anonymous callback forwards the start, response, cancel, exception and end events,
 * and the method chooses which Kalle builder sends the request.
 */
package pw.calretec.utils_lib.http

import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.SimpleResponse

import java.io.File

object BaseHttp{
    private fun <T> request(what:Int,url:String,method:RequestMethod,headerMap:Map<String,String>?,paramMap:Map<String,Any>?, listener: OnHttpListener<T>?){
        val headers = Headers()
        headerMap?.apply {
            for(entry in this.entries){ headers.add(entry.key,entry.value)}
        };

        val params = Params.newBuilder()
        paramMap?.apply {
            for(entry in entries){
                val key = entry.key
                val value = entry.value
                // Values arrive boxed, so numbers and booleans are matched by their wrapper classes
                when(value::class.java){
                    String::class.java ->  params.add(key,value.toString())
                    Int::class.javaObjectType ->  params.add(key,value.toString().toInt())
                    Long::class.javaObjectType -> params.add(key,value.toString().toLong())
                    Boolean::class.javaObjectType -> params.add(key,value.toString().toBoolean())
                    Double::class.javaObjectType ->  params.add(key,value.toString().toDouble())
                    Float::class.javaObjectType -> params.add(key,value.toString().toFloat())
                    Short::class.javaObjectType -> params.add(key,value.toString().toShort())
                    // Files and Binary values become multipart parts rather than text fields; a
                    // value of any class not listed here, such as a List, adds no parameter and
                    // raises no error.
                    File::class.java -> params.file(key,value as File)
                    Binary::class.java -> params.binary(key,value as Binary)
                }
            }
        }

        // Each callback method only forwards to the listener with the same what, so one listener
        // can tell several requests apart; with a null listener the request still runs but nobody
        // is told.
        val callback =object : com.yanzhenjie.kalle.simple.Callback<T, String>() {
            /** 请求结束 */
            override fun onEnd() { listener?.onFinish(what) }
            /** 请求开始 */
            override fun onStart() { listener?.onStart(what) }
            /** 请求完成 */
            override fun onResponse(response: SimpleResponse<T, String>?) {
                // onSaveLog runs before onSuccess, and both get the same response together with
                // its converted data, so logging sees the result first.
                listener?.onSaveLog(what,response!!,response.succeed())
                listener?.onSuccess(what,response!!,response.succeed())
            }
            /** 取消请求 */
            override fun onCancel() { listener?.onCancel(what) }
            /** 请求失败 */
            override fun onException(e: Exception) { listener?.onFailed(what, e) }
        }

        when(method){
            RequestMethod.POST ->  Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT ->  Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE ->  Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else ->  Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }
}

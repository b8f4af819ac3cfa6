/*
 * Logs each request's method and URL under the HTTP tag before passing it down the chain, and
 * returns the response unchanged.
 */
package pw.calretec.utils_lib.http

import com.yanzhenjie.kalle.Response
import com.yanzhenjie.kalle.connect.Interceptor
import com.yanzhenjie.kalle.connect.http.Chain

import pw.calretec.utils_lib.util.Logger

class LoggerInterceptor :Interceptor{
    override fun intercept(chain: Chain?): Response {
        val request   = chain!!.request();  Logger.logError("请求${request.method().name}："+request.url() , "HTTP");
        val response = chain.proceed(request)
        return response
    }
}

/*
 * Receives the lifecycle events of a request identified by what; only onSuccess must be
 * implemented, and every other callback does nothing by default.
 */
package pw.calretec.utils_lib.http

import com.yanzhenjie.kalle.simple.SimpleResponse

interface OnHttpListener<T> {
    /** 请求结束 */
    fun onFinish(what:Int){ }
    /** 请求开始 */
    fun onStart(what:Int){ }
    /** 请求完成 */
    fun onSuccess(what:Int,response:SimpleResponse<T,String>?,data:T)
    fun onSaveLog(what:Int,response:SimpleResponse<T,String>?,data:T){ }
    /** 取消请求 */
    fun onCancel(what:Int){ }
    /** 请求失败 */
    fun onFailed(what:Int,e:Exception?){ }
}

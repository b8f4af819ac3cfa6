/*
 * Sends HTTP requests through the Kalle client and reports their progress to an optional
 * OnHttpListener. Each function turns a caller's parameter map, and in the five-argument overloads
 * a header map, into Kalle Headers and Params. It then wraps the listener in an anonymous Kalle
 * Callback that tags every event with the caller's `what` code, and hands the request to Kalle.get
 * or Kalle.post depending on a fixed local method. No state is kept between calls, so requests are
 * independent and can be issued in any order.
 */
package pw.calretec.utils_lib.http

import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import java.io.File

/**
 * A stateless singleton: every function builds its own headers, params and callback, and shares
 * nothing with the others.
 */
object Http {
    /**
     * Public GET with no caller headers. `what` is handed back unchanged in every listener call,
     * so one listener can tell concurrent requests apart. A null listener still sends the request,
     * but its events go nowhere.
     */
    inline fun <reified T> get(what:Int, url:String, params:Map<String, Any>?, listener:OnHttpListener<T>?) {
        // Fixed to GET, so the dispatch at the end falls through to the else branch and calls
        // Kalle.get.
        val method = RequestMethod.GET
        // Left empty because this overload has no header argument.
        val headers = Headers()
        val builder = Params.newBuilder()
                .apply {
                    // A null map sends no parameters. Entries are added in the map's iteration
                    // order, and map keys are unique, so each name is added once.
                    params?.forEach {
                        // The match compares the exact runtime class, not `is`, so a subclass of
                        // File or any type not listed (for example Char, Byte or a List) reaches
                        // else and is dropped without an error.
                        when (it.value.javaClass) {
                            String::class.java -> add (it.key, it.value.toString())
                            // Map<String, Any> holds boxed values, so an Int arrives as
                            // java.lang.Integer, which is what javaObjectType names. For example,
                            // 42 matches here, then "42".toInt() gives 42 for the Int overload of
                            // add, so the round trip through toString keeps the value.
                            Int::class.javaObjectType -> add (it.key, it.value.toString().toInt())
                            Long::class.javaObjectType -> add (it.key, it.value.toString().toLong())
                            // A Boolean prints as "true" or "false", and toBoolean maps "true"
                            // back to true and anything else to false, so the value is preserved.
                            Boolean::class.javaObjectType -> add (it.key, it.value.toString().toBoolean())
                            Double::class.javaObjectType -> add (it.key, it.value.toString().toDouble())
                            Float::class.javaObjectType -> add (it.key, it.value.toString().toFloat())
                            Short::class.javaObjectType -> add (it.key, it.value.toString().toShort())
                            // The cast cannot fail because the branch already matched File
                            // exactly. The file is registered through the builder's file method
                            // rather than as a text value.
                            File::class.java -> file (it.key, it.value as File)
                            Binary::class.java -> binary (it.key, it.value as Binary)
                            else -> { }
                        }
                    }
                }
        // Because the function is inline with reified T, this anonymous subclass is regenerated at
        // each call site with the caller's concrete T as its type argument.
        val callback = object : Callback<T, String>() {
            override fun onResponse(response:SimpleResponse<T, String>?) {
                // onSaveLog is always called before onSuccess, and both receive the same succeed()
                // flag. When the listener is null, neither call's arguments are evaluated. When a
                // listener is set and the response is null, `response!!` throws a
                // NullPointerException.
                listener?.onSaveLog (what, response, response!!.succeed())
                listener?.onSuccess (what, response, response!!.succeed())
            }
            // The elvis to Unit keeps the expression body's type as Unit when there is no listener
            // to forward to.
            override fun onCancel() = listener?.onCancel (what) ?: Unit
            // The exception is passed through as received, including null.
            override fun onException(exception:Exception?) = listener?.onFailed (what, exception) ?: Unit
            override fun onEnd() = listener?.onFinish (what) ?: Unit
            override fun onStart() = listener?.onStart (what) ?: Unit
        }
        // Every body method is sent as a POST request.
        when (method) {
            // Only the branch matching the local method runs. Each branch calls builder.build() at
            // dispatch time, after every parameter has been added.
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
    /**
     * Same flow as the public get, but the fixed method selects the POST branch, so the request is
     * sent through Kalle.post with no caller headers.
     */
    inline fun <reified T> post(what:Int, url:String, params:Map<String, Any>?, listener:OnHttpListener<T>?) {
        // Selects the first branch of the dispatch below.
        val method = RequestMethod.POST
        val headers = Headers()
        val builder = Params.newBuilder()
                .apply {
                    // Values use the same exact-class dispatch as the other functions, so
                    // unsupported types are skipped here too.
                    params?.forEach {
                        when (it.value.javaClass) {
                            String::class.java -> add (it.key, it.value.toString())
                            Int::class.javaObjectType -> add (it.key, it.value.toString().toInt())
                            Long::class.javaObjectType -> add (it.key, it.value.toString().toLong())
                            Boolean::class.javaObjectType -> add (it.key, it.value.toString().toBoolean())
                            Double::class.javaObjectType -> add (it.key, it.value.toString().toDouble())
                            Float::class.javaObjectType -> add (it.key, it.value.toString().toFloat())
                            Short::class.javaObjectType -> add (it.key, it.value.toString().toShort())
                            File::class.java -> file (it.key, it.value as File)
                            Binary::class.java -> binary (it.key, it.value as Binary)
                            else -> { }
                        }
                    }
                }
        // Forwards every Kalle event to the listener tagged with `what`, in the same way as the
        // callback in get.
        val callback = object : Callback<T, String>() {
            override fun onResponse(response:SimpleResponse<T, String>?) {
                // Logging is done before success handling, so a listener that stores the response
                // in onSaveLog has it available when onSuccess runs.
                listener?.onSaveLog (what, response, response!!.succeed())
                listener?.onSuccess (what, response, response!!.succeed())
            }
            override fun onCancel() = listener?.onCancel (what) ?: Unit
            override fun onException(exception:Exception?) = listener?.onFailed (what, exception) ?: Unit
            override fun onEnd() = listener?.onFinish (what) ?: Unit
            override fun onStart() = listener?.onStart (what) ?: Unit
        }
        // Every body method is sent as a POST request.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
    /**
     * Five-argument GET that also copies caller headers. It differs from the public get only in
     * its extra headerMap argument, which overload resolution uses to pick it.
     */
    private inline fun <reified T> get(what:Int, url:String, headerMap:Map<String, String>?, params:Map<String, Any>?, listener:OnHttpListener<T>?) {
        val method = RequestMethod.GET
        // Built once with apply and passed to whichever branch runs. A null headerMap yields empty
        // headers.
        val headers = Headers().apply {
            headerMap?.forEach {
                // Each map entry becomes one header. Names are unique because they come from map
                // keys.
                add (it.key, it.value)
            }
        }
        val builder = Params.newBuilder()
                .apply {
                    params?.forEach {
                        when (it.value.javaClass) {
                            String::class.java -> add (it.key, it.value.toString())
                            Int::class.javaObjectType -> add (it.key, it.value.toString().toInt())
                            Long::class.javaObjectType -> add (it.key, it.value.toString().toLong())
                            Boolean::class.javaObjectType -> add (it.key, it.value.toString().toBoolean())
                            Double::class.javaObjectType -> add (it.key, it.value.toString().toDouble())
                            Float::class.javaObjectType -> add (it.key, it.value.toString().toFloat())
                            Short::class.javaObjectType -> add (it.key, it.value.toString().toShort())
                            File::class.java -> file (it.key, it.value as File)
                            Binary::class.java -> binary (it.key, it.value as Binary)
                            else -> { }
                        }
                    }
                }
        // The lifecycle callbacks only forward to the listener and keep no state, so the same
        // listener can be shared across requests.
        val callback = object : Callback<T, String>() {
            override fun onResponse(response:SimpleResponse<T, String>?) {
                listener?.onSaveLog (what, response, response!!.succeed())
                listener?.onSuccess (what, response, response!!.succeed())
            }
            override fun onCancel() = listener?.onCancel (what) ?: Unit
            override fun onException(exception:Exception?) = listener?.onFailed (what, exception) ?: Unit
            override fun onEnd() = listener?.onFinish (what) ?: Unit
            override fun onStart() = listener?.onStart (what) ?: Unit
        }
        // Every body method is sent as a POST request.
        when (method) {
            // With method fixed to GET, this branch and the next two are not taken, and Kalle.get
            // receives the headers and params.
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
    /**
     * Five-argument PUT that takes caller headers and parameters. Its fixed method selects the PUT
     * branch of the dispatch.
     */
    private inline fun <reified T> put(what:Int, url:String, headerMap:Map<String, String>?, params:Map<String, Any>?, listener:OnHttpListener<T>?) {
        val method = RequestMethod.PUT
        // Header entries are copied in the map's iteration order before the request is dispatched.
        val headers = Headers().apply {
            headerMap?.forEach {
                add (it.key, it.value)
            }
        }
        val builder = Params.newBuilder()
                .apply {
                    params?.forEach {
                        // A Long such as 7L arrives boxed as java.lang.Long and matches the Long
                        // branch, and "7".toLong() gives 7 back.
                        when (it.value.javaClass) {
                            String::class.java -> add (it.key, it.value.toString())
                            Int::class.javaObjectType -> add (it.key, it.value.toString().toInt())
                            Long::class.javaObjectType -> add (it.key, it.value.toString().toLong())
                            Boolean::class.javaObjectType -> add (it.key, it.value.toString().toBoolean())
                            Double::class.javaObjectType -> add (it.key, it.value.toString().toDouble())
                            Float::class.javaObjectType -> add (it.key, it.value.toString().toFloat())
                            Short::class.javaObjectType -> add (it.key, it.value.toString().toShort())
                            File::class.java -> file (it.key, it.value as File)
                            Binary::class.java -> binary (it.key, it.value as Binary)
                            else -> { }
                        }
                    }
                }
        // Every override passes `what` through, so listener code that relies on it works for all
        // verbs.
        val callback = object : Callback<T, String>() {
            override fun onResponse(response:SimpleResponse<T, String>?) {
                listener?.onSaveLog (what, response, response!!.succeed())
                listener?.onSuccess (what, response, response!!.succeed())
            }
            override fun onCancel() = listener?.onCancel (what) ?: Unit
            override fun onException(exception:Exception?) = listener?.onFailed (what, exception) ?: Unit
            override fun onEnd() = listener?.onFinish (what) ?: Unit
            override fun onStart() = listener?.onStart (what) ?: Unit
        }
        // Every body method is sent as a POST request.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            // This branch runs for this function, so the request goes out through Kalle.post,
            // carrying the caller's headers and params.
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
    /**
     * Five-argument DELETE with caller headers and parameters. Its fixed method selects the DELETE
     * branch.
     */
    private inline fun <reified T> delete(what:Int, url:String, headerMap:Map<String, String>?, params:Map<String, Any>?, listener:OnHttpListener<T>?) {
        val method = RequestMethod.DELETE
        // A null headerMap gives empty headers, and the request is still sent.
        val headers = Headers().apply {
            headerMap?.forEach {
                add (it.key, it.value)
            }
        }
        val builder = Params.newBuilder()
                .apply {
                    params?.forEach {
                        // Short values arrive boxed as java.lang.Short. For example, 3 prints as
                        // "3" and toShort gives 3 again.
                        when (it.value.javaClass) {
                            String::class.java -> add (it.key, it.value.toString())
                            Int::class.javaObjectType -> add (it.key, it.value.toString().toInt())
                            Long::class.javaObjectType -> add (it.key, it.value.toString().toLong())
                            Boolean::class.javaObjectType -> add (it.key, it.value.toString().toBoolean())
                            Double::class.javaObjectType -> add (it.key, it.value.toString().toDouble())
                            Float::class.javaObjectType -> add (it.key, it.value.toString().toFloat())
                            Short::class.javaObjectType -> add (it.key, it.value.toString().toShort())
                            File::class.java -> file (it.key, it.value as File)
                            Binary::class.java -> binary (it.key, it.value as Binary)
                            else -> { }
                        }
                    }
                }
        // The callback sends success, cancel, failure, start and finish events to the listener,
        // each with the same `what`.
        val callback = object : Callback<T, String>() {
            override fun onResponse(response:SimpleResponse<T, String>?) {
                listener?.onSaveLog (what, response, response!!.succeed())
                listener?.onSuccess (what, response, response!!.succeed())
            }
            override fun onCancel() = listener?.onCancel (what) ?: Unit
            override fun onException(exception:Exception?) = listener?.onFailed (what, exception) ?: Unit
            override fun onEnd() = listener?.onFinish (what) ?: Unit
            override fun onStart() = listener?.onStart (what) ?: Unit
        }
        // Every body method is sent as a POST request.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            // This branch runs for this function and dispatches through Kalle.post.
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
    /**
     * Five-argument POST with caller headers. It differs from the public post only in the extra
     * headerMap argument, which selects this overload.
     */
    private inline fun <reified T> post(what:Int, url:String, headerMap:Map<String, String>?, params:Map<String, Any>?, listener:OnHttpListener<T>?) {
        val method = RequestMethod.POST
        // The headers from the map are the only headers set on the request. A null or empty map
        // adds none.
        val headers = Headers().apply {
            headerMap?.forEach {
                add (it.key, it.value)
            }
        }
        val builder = Params.newBuilder()
                .apply {
                    params?.forEach {
                        // Exact-class matching means a File subclass passed here is skipped rather
                        // than uploaded.
                        when (it.value.javaClass) {
                            String::class.java -> add (it.key, it.value.toString())
                            Int::class.javaObjectType -> add (it.key, it.value.toString().toInt())
                            Long::class.javaObjectType -> add (it.key, it.value.toString().toLong())
                            Boolean::class.javaObjectType -> add (it.key, it.value.toString().toBoolean())
                            Double::class.javaObjectType -> add (it.key, it.value.toString().toDouble())
                            Float::class.javaObjectType -> add (it.key, it.value.toString().toFloat())
                            Short::class.javaObjectType -> add (it.key, it.value.toString().toShort())
                            File::class.java -> file (it.key, it.value as File)
                            Binary::class.java -> binary (it.key, it.value as Binary)
                            else -> { }
                        }
                    }
                }
        // Callback events for this request reach the listener tagged with `what`.
        val callback = object : Callback<T, String>() {
            override fun onResponse(response:SimpleResponse<T, String>?) {
                listener?.onSaveLog (what, response, response!!.succeed())
                listener?.onSuccess (what, response, response!!.succeed())
            }
            override fun onCancel() = listener?.onCancel (what) ?: Unit
            override fun onException(exception:Exception?) = listener?.onFailed (what, exception) ?: Unit
            override fun onEnd() = listener?.onFinish (what) ?: Unit
            override fun onStart() = listener?.onStart (what) ?: Unit
        }
        // Every body method is sent as a POST request.
        when (method) {
            // POST is selected, so Kalle.post carries both the caller headers and the built
            // params.
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
}

package com.community.games.backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.serializer.SerializerFeature
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder
import java.util.TreeMap

/**
 * Part of the backend stand-in (see Backend): one HTTP request as an endpoint sees it. Parameters
 * come from the query and from a form or multipart body alike, looked up without regard to case
 * (as the real server does); uploaded files are in `files`.
 */
class Call(val backend: Backend, val exchange: HttpExchange, val path: String) {

    class Upload(val fileName: String, val contentType: String, val bytes: ByteArray)

    val method: String = exchange.requestMethod
    val params: MutableMap<String, String> = TreeMap(String.CASE_INSENSITIVE_ORDER)
    val files: MutableMap<String, Upload> = TreeMap(String.CASE_INSENSITIVE_ORDER)

    /** The state of the moment (shortcut for backend.state). */
    val state: State get() = backend.state

    init {
        parseForm(exchange.requestURI.rawQuery)
        val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
        val body = exchange.requestBody.readBytes()
        when {
            type.startsWith("multipart/form-data", true) -> parseMultipart(body, type.substringAfter("boundary=").substringBefore(';').trim('"'))
            body.isNotEmpty() -> parseForm(String(body, Charsets.UTF_8))
        }
    }

    fun param(name: String): String? = params[name]

    fun int(name: String, default: Int = 0): Int = params[name]?.trim()?.toIntOrNull() ?: default

    fun double(name: String, default: Double = 0.0): Double = params[name]?.trim()?.toDoubleOrNull() ?: default

    /** The user id from a parameter holding "1-<id>" or "<id>" (null when missing). */
    fun userId(name: String = "UserID"): Int? = params[name]?.substringAfterLast('-')?.trim()?.toIntOrNull()

    /** `{"Status":100,"Message":message}`. */
    fun ok(message: Any? = "") = Reply.envelope(100, message)

    /** `{"Status":status,"Message":message}`. */
    fun status(status: Int, message: Any? = "") = Reply.envelope(status, message)

    fun json(body: Any?) = Reply.json(body)

    fun text(body: String, contentType: String = "text/plain; charset=utf-8") = Reply(body.toByteArray(Charsets.UTF_8), contentType)

    fun bytes(body: ByteArray, contentType: String = "application/octet-stream") = Reply(body, contentType)

    private fun parseForm(text: String?) {
        if (text.isNullOrEmpty()) return
        for (pair in text.split('&')) {
            if (pair.isEmpty()) continue
            val key = URLDecoder.decode(pair.substringBefore('='), "UTF-8")
            params[key] = URLDecoder.decode(pair.substringAfter('=', ""), "UTF-8")
        }
    }

    private fun parseMultipart(body: ByteArray, boundary: String) {
        // ISO-8859-1 maps bytes to chars one to one, so offsets found in the text are byte offsets.
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) continue
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val disposition = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: continue
            val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: continue
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            if (fileName == null) {
                params[name] = String(bytes, Charsets.UTF_8)
            } else {
                val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                files[name] = Upload(String(fileName.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), type ?: "application/octet-stream", bytes)
            }
        }
    }
}

/** Part of the backend stand-in (see Backend): what an endpoint answers. */
class Reply(val body: ByteArray, val contentType: String, val code: Int = 200) {

    fun send(exchange: HttpExchange) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    }

    companion object {
        /** Nulls are written out, as the real server does for the models' empty fields. */
        fun toJson(body: Any?): String = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)

        fun json(body: Any?, code: Int = 200) = Reply(toJson(body).toByteArray(Charsets.UTF_8), "application/json; charset=utf-8", code)

        fun envelope(status: Int, message: Any?) = json(linkedMapOf("Status" to status, "Message" to message))
    }
}

/**
 * A refusal: the status with a null Message (the models read Message as an object or a list, so a
 * text there would not parse); the reason goes to the log.
 */
fun refuse(status: Int, reason: String): Reply {
    Backend.log("refused ($status): $reason")
    return Reply.envelope(status, null)
}

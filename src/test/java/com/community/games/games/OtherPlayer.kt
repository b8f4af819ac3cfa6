package com.community.games.games

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.backend.Backend
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.Socket
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A second player (or a shop's service agent) on another phone: logged in on the socket stand-in
 * and calling the backend stand-in as that app would, while the app under test is the first player.
 */
class OtherPlayer(private val backend: Backend, val userKey: String) : AutoCloseable {
    private val socket = Socket("127.0.0.1", backend.socket.port)
    private val writer = socket.getOutputStream().bufferedWriter(Charsets.UTF_8)

    /** Every message the socket delivered, oldest first. */
    val received: MutableList<JSONObject> = CopyOnWriteArrayList()

    init {
        Thread {
            val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
            try {
                while (true) received.add(JSON.parseObject(reader.readLine() ?: break))
            } catch (e: Exception) {
                // closed
            }
        }.apply { isDaemon = true }.start()
        send("Login", mapOf("UserID" to userKey))
        val end = System.currentTimeMillis() + 5000
        while (userKey !in backend.socket.online()) {
            check(System.currentTimeMillis() < end) { "$userKey did not log in" }
            Thread.sleep(10)
        }
    }

    fun send(method: String, param: Map<String, Any?>) {
        synchronized(writer) {
            writer.write(JSON.toJSONString(mapOf("DateTime" to "2024-01-01 10:00:00", "Method" to method, "Param" to param)) + "\n")
            writer.flush()
        }
    }

    /** A private chat to [to] ("1-<id>"), as ChatApi sends it. */
    fun chat(to: String, text: String, account: String) =
        send("PrivateChat", mapOf("UserID" to userKey, "ToUserID" to to, "Text" to text, "Account" to account, "Simg" to "", "tAccount" to "", "tSimg" to ""))

    /** An HTTP call to the backend stand-in; the answer's JSON. */
    fun call(path: String, vararg params: Pair<String, Any?>): JSONObject {
        val query = params.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second.toString(), "UTF-8")}" }
        val connection = URL(backend.baseUrl + path + "?" + query).openConnection() as HttpURLConnection
        return connection.inputStream.use { JSON.parseObject(it.readBytes().toString(Charsets.UTF_8)) }
    }

    override fun close() = socket.close()
}

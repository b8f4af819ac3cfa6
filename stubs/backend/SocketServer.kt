package com.community.games.backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the app's socket server (what pw.calretec.netty.NettyClient connects to), started by
 * Backend on loopback at a free port. One JSON message a line, UTF-8.
 *
 * From the app: `{"DateTime":..,"Method":..,"Param":{..}}`. Login ties the connection to
 * Param.UserID ("1-<id>"; a later Login of the same key takes it over) and Logout unties it, both
 * answered `{"Status":100,"Method":"Login","Result":{}}`; PrivateChat goes to Param.ToUserID and back
 * to the sender as a Chat row; sendroommsg / sendjoinmsg go to the members of Param.roomid (the
 * sender joins it). Lines that are not JSON ("123") are ignored.
 * To the app: `{"Status":100,"Method":..,"Result":..}`, also pushed by the Backend hooks.
 */
class SocketServer(private val backend: Backend) {

    inner class Connection(val socket: Socket) {
        @Volatile
        var userKey: String? = null
        private val writer = OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8)

        fun send(line: String) {
            try {
                synchronized(writer) {
                    writer.write(line + "\n")
                    writer.flush()
                }
                log("-> $userKey $line")
            } catch (e: Exception) {
                log("send to $userKey failed: $e")
            }
        }
    }

    private val server = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
    private val connections = CopyOnWriteArrayList<Connection>()

    val port: Int = server.localPort

    init {
        backend.pushToUser = { key, method, result -> push(key, method, result) }
        backend.pushToRoom = { roomId, method, result -> pushToRoom(roomId, method, result) }
        Thread({ accept() }, "backend-socket").apply { isDaemon = true }.start()
    }

    /** User keys with a logged-in connection. */
    fun online(): List<String> = connections.mapNotNull { it.userKey }

    /** Sends `{"Status":100,"Method":method,"Result":result}` to the connection logged in as the key; false when there is none. */
    fun push(userKey: String, method: String, result: Any?): Boolean {
        val targets = connections.filter { it.userKey == userKey }
        if (targets.isEmpty()) log("$userKey is not connected; $method not delivered")
        val line = message(100, method, result)
        targets.forEach { it.send(line) }
        return targets.isNotEmpty()
    }

    /** Sends a message to every connected member of the room (State.rooms). */
    fun pushToRoom(roomId: String, method: String, result: Any?) {
        backend.state.rooms[roomId].orEmpty().forEach { push(it, method, result) }
    }

    /** Closes every connection, as a server restart would; the clients connect again by themselves. */
    fun dropConnections() {
        connections.forEach { it.socket.close() }
    }

    fun stop() {
        server.close()
        dropConnections()
    }

    private fun accept() {
        while (!server.isClosed) {
            val socket = try {
                server.accept()
            } catch (e: Exception) {
                break
            }
            val connection = Connection(socket)
            connections.add(connection)
            log("connected from port ${socket.port}")
            Thread({ read(connection) }, "backend-socket-${socket.port}").apply { isDaemon = true }.start()
        }
    }

    private fun read(connection: Connection) {
        try {
            val reader = BufferedReader(InputStreamReader(connection.socket.getInputStream(), Charsets.UTF_8))
            while (true) {
                val line = reader.readLine() ?: break
                log("<- ${connection.userKey} $line")
                try {
                    handle(connection, line)
                } catch (e: Exception) {
                    log("failed on $line: $e")
                }
            }
        } catch (e: Exception) {
            // closed
        } finally {
            connections.remove(connection)
            connection.socket.close()
            log("${connection.userKey} disconnected")
        }
    }

    private fun handle(connection: Connection, line: String) {
        val obj = try {
            JSON.parseObject(line, Feature.OrderedField)
        } catch (e: Exception) {
            null
        } ?: return
        val method = obj.getString("Method") ?: return
        val param = obj.getJSONObject("Param") ?: JSONObject()
        when (method) {
            "Login" -> {
                val key = param.getString("UserID")
                connections.filter { it.userKey == key }.forEach { it.userKey = null }
                connection.userKey = key
                connection.send(message(100, "Login", JSONObject()))
            }
            "Logout" -> {
                if (connection.userKey == param.getString("UserID")) connection.userKey = null
                connection.send(message(100, "Logout", JSONObject()))
            }
            "PrivateChat" -> {
                val chat = JSONObject(true)
                chat["ID"] = 0
                chat["UserID"] = param.getString("UserID")
                chat["ToUserID"] = param.getString("ToUserID")
                chat["Account"] = param.getString("Account")
                chat["tAccount"] = param.getString("tAccount")
                chat["CreateTime"] = obj.getString("DateTime")
                chat["Text"] = param.getString("Text")
                chat["tSimg"] = param.getString("tSimg")
                chat["Simg"] = param.getString("Simg")
                backend.state.addChat(chat)
                val to = chat.getString("ToUserID") ?: ""
                val toKey = if (to.contains('-')) to else "1-$to"
                push(toKey, "PrivateChat", chat)
                if (connection.userKey != toKey) connection.send(message(100, "PrivateChat", chat))
            }
            "sendroommsg", "sendjoinmsg" -> {
                val roomId = param.getString("roomid") ?: return
                connection.userKey?.let { backend.state.rooms.computeIfAbsent(roomId) { java.util.concurrent.ConcurrentHashMap.newKeySet() }.add(it) }
                val msg = param["msg"].let { if (it is String && it.trim().startsWith("{")) JSON.parseObject(it, Feature.OrderedField) else it }
                val result = if (method == "sendroommsg") linkedMapOf("roomid" to roomId, "msg" to msg) else msg
                pushToRoom(roomId, method, result)
            }
            else -> log("no handling for $method")
        }
    }

    private fun message(status: Int, method: String, result: Any?): String =
        Reply.toJson(linkedMapOf("Status" to status, "Method" to method, "Result" to result))

    private fun log(text: String) = println("[socket] $text")
}

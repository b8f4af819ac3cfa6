package com.community.games.backend

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.parser.Feature
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Stand-in for the app's HTTP backend and its socket server, for tests and runs on this machine:
 * an HTTP server and a line-based TCP server (SocketServer), both on loopback at free ports, answering
 * from in-memory state (State) and the small data files in stubs/backend/data (one per area).
 *
 *     val backend = Backend.start().useForApp()   // before the app starts
 *     ...
 *     backend.reset()                              // fresh state, same ports
 *     backend.stop()
 *
 * Each area of endpoints lives in its own file (StartArea.kt, ...) as an object with
 * `fun register(b: Backend)` that calls `b.on("path") { ... }`; AREAS below lists them.
 */
class Backend private constructor() {

    /** Shared in-memory state; reset() replaces it. */
    @Volatile
    var state: State = State { onBalanceChanged(it) }
        private set

    private val routes = ConcurrentHashMap<String, Call.() -> Reply>()
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The socket stand-in; it registers itself for the pushes below. */
    val socket: SocketServer

    /** "http://127.0.0.1:PORT/", the value every HTTP base of the app gets. */
    val baseUrl: String

    /** Paths asked for that no area answers (normalised, as in the log). */
    val missed: MutableList<String> = CopyOnWriteArrayList()

    /** Set by the socket server: deliver `{"Status":100,"Method":method,"Result":result}` to a user key ("1-<id>"). */
    internal var pushToUser: (userKey: String, method: String, result: Any?) -> Unit = { _, _, _ -> }

    /** Set by the socket server: deliver a message to every member of a room (State.rooms). */
    internal var pushToRoom: (roomId: String, method: String, result: Any?) -> Unit = { _, _, _ -> }

    init {
        http.createContext("/") { exchange -> serve(exchange) }
        http.executor = Executors.newSingleThreadExecutor { r -> Thread(r, "backend-http").apply { isDaemon = true } }
        http.start()
        baseUrl = "http://127.0.0.1:${http.address.port}/"
        socket = SocketServer(this)
        serveImages()
        AREAS.forEach { it(this) }
        log("HTTP at $baseUrl, socket at 127.0.0.1:${socket.port}")
    }

    /**
     * Registers an endpoint. The path is matched without its slashes' doubling, leading or trailing
     * slashes, trailing blanks, and case ("config/getInfo" also answers "//Config/getinfo"), for any
     * method. The handler runs on the one HTTP thread, so handlers never run at the same time.
     */
    fun on(path: String, handler: Call.() -> Reply) {
        routes[normalise(path)] = handler
    }

    /**
     * The data file of an area, stubs/backend/data/<area>.json, read afresh (keys keep their order).
     * The folder can be moved with the system property community.backend.data.
     */
    fun data(area: String): JSONObject = JSON.parseObject(File(dataDir(), "$area.json").readText(), Feature.OrderedField)

    private fun dataDir() = File(System.getProperty("community.backend.data") ?: "stubs/backend/data")

    /**
     * The image paths the data files name (goods, shops, ads, games...; lists split at commas) answer
     * one plain placeholder, data/image.png.
     */
    private fun serveImages() {
        val image = File(dataDir(), "image.png").readBytes()
        for (file in dataDir().listFiles { f -> f.extension == "json" }.orEmpty()) {
            Regex("""[^",\s]+\.(png|jpg|jpeg|gif)""").findAll(file.readText()).forEach { on(it.value) { bytes(image, "image/png") } }
        }
    }

    /** Points the app at the stand-ins: the system properties ApiConfig reads. Returns this. */
    fun useForApp(): Backend {
        System.setProperty("community.backend", baseUrl)
        System.setProperty("community.socket.host", "127.0.0.1")
        System.setProperty("community.socket.port", socket.port.toString())
        return this
    }

    /** Forgets everything the stand-ins learnt (state, area state, missed paths); ports and connections stay. */
    fun reset() {
        state = State { onBalanceChanged(it) }
        missed.clear()
    }

    /** Stops both servers and clears the system properties if they still point here. */
    fun stop() {
        http.stop(0)
        socket.stop()
        if (System.getProperty("community.backend") == baseUrl) {
            System.clearProperty("community.backend")
            System.clearProperty("community.socket.host")
            System.clearProperty("community.socket.port")
        }
    }

    // ---- hooks for the areas: pushes over the socket ----

    /** A shop payment was recorded for the user: pushes SendUserPay with the given result (e.g. {"State":"success",...}). */
    fun onUserPaid(userId: Int, result: Any): Unit = pushToUser("1-$userId", "SendUserPay", result)

    /** The user's YB, Wallet or Points changed: pushes Sendyb with {"user": the user's row}. */
    fun onBalanceChanged(userId: Int): Unit = pushToUser("1-$userId", "Sendyb", mapOf("user" to state.users[userId]))

    /** Pushes sendjoinmsg (room sync, e.g. a RoomDetail shape) to the members of a room. */
    fun onRoomChanged(roomId: String, result: Any): Unit = pushToRoom(roomId, "sendjoinmsg", result)

    private fun serve(exchange: HttpExchange) {
        try {
            // The raw target, as "//config/getInfo" would otherwise be read as a host name.
            val target = exchange.requestURI.toString()
            val path = normalise(target.substringBefore('?'))
            val call = Call(this, exchange, path)
            log("${exchange.requestMethod} /$path ${call.params}")
            val handler = routes[path]
            val reply = if (handler != null) {
                handler(call)
            } else {
                missed.add(path)
                log("no endpoint for /$path")
                Reply.json(mapOf("Status" to 0, "Message" to "no endpoint /$path"), 404)
            }
            reply.send(exchange)
        } catch (e: Exception) {
            log("failed: ${exchange.requestURI}: $e")
            e.printStackTrace()
            runCatching { Reply.json(mapOf("Status" to 0, "Message" to e.toString()), 500).send(exchange) }
        } finally {
            exchange.close()
        }
    }

    companion object {
        /** The areas, each adding its endpoints. Add a line per area. */
        private val AREAS: List<(Backend) -> Unit> = listOf(
            StartArea::register,
            HomeArea::register,
            MallArea::register,
            PointsArea::register,
            BankArea::register,
            UserArea::register,
            OrderArea::register,
            GamesArea::register,
        )

        /** Starts both stand-ins on loopback at free ports. */
        fun start(): Backend = Backend()

        fun log(text: String) = println("[backend] $text")

        internal fun normalise(path: String): String =
            java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8").trim().replace(Regex("/+"), "/").trim('/').lowercase()
    }
}

package pw.calretec.netty

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Writer
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Stand-in for the maker's own socket client library (pw.calretec.netty): only the members this
 * app calls, written from its calls, on a plain java.net.Socket.
 *
 * One message is one line of UTF-8 text ended by '\n'. connect() starts a single background thread
 * that connects, hands every line it reads to onMessage, and after a failed connect or a lost
 * connection waits reconnectDelay and connects again, for as long as the process lives (or until
 * the thread is interrupted, as a test's end does); the app never calls connect a second time.
 */
class NettyClient(private val host: String, private val port: Int, private val listener: NettyListener) {

    private val lock = Any()
    private var worker: Thread? = null
    @Volatile
    private var writer: Writer? = null

    /**
     * Returns at once; a second call while the thread runs does nothing.
     */
    fun connect() {
        synchronized(lock) {
            if (worker != null) return
            worker = Thread({ run() }, "NettyClient-$host:$port").apply {
                isDaemon = true
                start()
            }
        }
    }

    /**
     * Writes one line and flushes it. Text sent while there is no connection is dropped, as the
     * server could not be told it anyway.
     */
    fun send(text: String) {
        val out = writer
        if (out == null) {
            Log.w(TAG, "not connected, dropped: $text")
            return
        }
        try {
            synchronized(out) {
                out.write(text + "\n")
                out.flush()
            }
        } catch (e: Exception) {
            Log.w(TAG, "send failed: $text", e)
        }
    }

    private fun run() {
        while (true) {
            val socket = Socket()
            try {
                socket.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT)
            } catch (e: Exception) {
                socket.close()
                listener.onConnectFailed(e)
                if (!pause()) return
                continue
            }
            try {
                val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
                writer = OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8)
                listener.onConnected()
                while (true) {
                    val line = reader.readLine() ?: break
                    try {
                        listener.onMessage(line)
                    } catch (e: Exception) {
                        Log.w(TAG, "onMessage failed for: $line", e)
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "connection lost", e)
            } finally {
                writer = null
                socket.close()
            }
            listener.onDisconnected()
            if (!pause()) return
        }
    }

    /** Waits reconnectDelay; false when the thread is interrupted meanwhile, which ends it. */
    private fun pause(): Boolean = try {
        Thread.sleep(RECONNECT_DELAY)
        true
    } catch (e: InterruptedException) {
        false
    }

    companion object {
        private const val TAG = "NettyClient"
        private const val CONNECT_TIMEOUT = 5000
        private const val RECONNECT_DELAY = 2000L
    }
}

package pw.calretec.netty

/**
 * Stand-in for the maker's own socket client library (pw.calretec.netty): only the members this
 * app calls, written from its calls.
 *
 * Every callback runs on the client's own background thread.
 */
interface NettyListener {
    fun onConnected()

    /**
     * The client tries again by itself after a delay; the exception may be null.
     */
    fun onConnectFailed(e: Exception?)

    fun onDisconnected()

    /**
     * One line from the server, without its line break.
     */
    fun onMessage(s: String?)
}

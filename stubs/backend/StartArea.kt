package com.community.games.backend

import com.alibaba.fastjson.JSONObject
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Part of the backend stand-in (see Backend): what the app asks for as it starts (ServerApi): the
 * server config, the company setup, the version XML and its APK, log uploads and the admin binding.
 * Data: data/start.json. State: `backend.startup` (tests set `startup.version` to offer an update and
 * read `startup.logs`).
 */
object StartArea {

    class StartState(data: JSONObject) {
        /** The ServerConfig answered by config/getInfo. */
        val config: JSONObject = data.getJSONObject("config")

        /** The Message answered by user/setup. */
        var setup: Any? = data["setup"]

        /** The version the version XML offers; the app's own is 1, so a higher one shows an update. */
        @Volatile
        var version: Int = data.getJSONObject("version").getIntValue("version")
        var versionName: String = data.getJSONObject("version").getString("name")
        var content: String = data.getJSONObject("version").getString("content")

        /** The APK's path, relative to the admin base as the app joins them. */
        val apkPath: String = data.getJSONObject("version").getString("url")

        /** The APK served there: a placeholder, an empty zip archive. */
        var apk: ByteArray = byteArrayOf(0x50, 0x4b, 0x05, 0x06) + ByteArray(18)

        /** The texts log/add received, readable (the app URL-encodes Logtxt itself before sending). */
        val logs: MutableList<String> = CopyOnWriteArrayList()

        /** The parameters of each user/setup call (TGCompanyID, ...). */
        val setups: MutableList<Map<String, String>> = CopyOnWriteArrayList()

        /** The parameters of each bm/updatajm call (JMName, AdminID, type). */
        val bindings: MutableList<Map<String, String>> = CopyOnWriteArrayList()
    }

    fun register(b: Backend) {
        b.on("config/getInfo") { ok(backend.startup.config) }

        b.on("user/setup") {
            backend.startup.setups.add(java.util.TreeMap(params))
            ok(backend.startup.setup)
        }

        b.on("version/version_tbq.xml") {
            val s = backend.startup
            text(
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n" +
                    "  <version>${s.version}</version>\n  <name>${xml(s.versionName)}</name>\n" +
                    "  <url>${xml(s.apkPath)}</url>\n  <content>${xml(s.content)}</content>\n</update>\n",
                "text/xml; charset=utf-8"
            )
        }

        b.on(b.data("start").getJSONObject("version").getString("url")) {
            bytes(backend.startup.apk, "application/vnd.android.package-archive")
        }

        b.on("log/add") {
            val raw = param("Logtxt") ?: ""
            val text = try {
                URLDecoder.decode(raw, "UTF-8")
            } catch (e: IllegalArgumentException) {
                raw
            }
            backend.startup.logs.add(text)
            Backend.log("app log: $text")
            ok()
        }

        b.on("bm/updatajm") {
            backend.startup.bindings.add(java.util.TreeMap(params))
            ok()
        }
    }

    private fun xml(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
}

/** The start area's state (config, version, logs, ...), fresh after each reset. */
val Backend.startup: StartArea.StartState get() = state.area("start") { StartArea.StartState(data("start")) }

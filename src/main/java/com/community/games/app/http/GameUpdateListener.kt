/*
 * Turns the update-check response text into a Game for the caller's listener. The body is parsed
 * as UTF-8 XML by UpdateInfoParser and combined with the running app's name and package. The
 * result is passed on through listener.onSuccess with code 0 and no response. Any failure, from a
 * null body to a missing entry, is caught, shown as a toast and logged instead of reaching the
 * caller.
 */
package com.community.games.app.http

import com.community.games.app.entity.Game
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils
import pw.calretec.utils_lib.util.UpdateInfoParser
import java.io.ByteArrayInputStream

class GameUpdateListener(private val listener: ApiListener<Game>):ApiListener<String> {

    override fun onSuccess(what: Int, response: SimpleResponse<String, String>?, data: String) {
        parseUpgradeXml(what, response, data)
    }

    /**
     * 解析升级XML并以Game回调，解析出错时提示并打印异常
     */
    private fun parseUpgradeXml(what: Int, response: SimpleResponse<String, String>?, data: String?) {
        try {
            val model = UpdateInfoParser.parse2(ByteArrayInputStream(data!!.toByteArray(charset("UTF-8"))))!!
            val game = Game()
            val appInfo = PackageUtils.getCurrentAppInfo()
            game.gameName = appInfo!!.appName

            val appInfo2 = PackageUtils.getCurrentAppInfo()
            game.gamePackage = appInfo2!!.packageName
            game.gameInfo = model["content"]
            game.downlordurl = model["url"]
            // The "version" entry must be an integer string, e.g. "12" gives 12; anything else
            // throws into the catch below.
            game.versionCode = model["version"]!!.toInt()
            listener.onSuccess(0,null,game)
        } catch (e: Exception) {
            Logger.showShortToast("检查升级XML解析出错" + e)
            e.printStackTrace()
        }
    }
}

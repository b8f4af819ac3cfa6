package com.community.games.start

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.community.games.AppTest
import com.community.games.R
import com.community.games.app.entity.Game
import com.community.games.pulgins.setting.GameDownloadDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** J5's download: the dialog fetches the APK the update names and hands it to the installer. */
class DownloadJobTest : AppTest() {

    @Test
    fun downloadedApkGoesToTheInstallerInANewTask() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val game = Game().apply {
            gameName = "刮刮乐"
            gamePackage = "com.tbq.tbqj_ggl"
            versionCode = 3
            downlordurl = backend.baseUrl + "games/com.tbq.tbqj_ggl.apk"
        }
        val dialog = GameDownloadDialog(host)
        dialog.showGame(game)
        assertTrue(dialog.contentView.findViewById<TextView>(R.id.text_msg).text.startsWith("您需要下载 刮刮乐"))
        dialog.contentView.findViewById<Button>(R.id.btn_update).performClick()

        var install: Intent? = null
        waitFor { shadowOf(host).nextStartedActivity?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install!!.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertTrue(install!!.data.toString().endsWith("com.tbq.tbqj_ggl_3.apk"))
    }
}

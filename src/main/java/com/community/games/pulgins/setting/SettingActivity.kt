/*
 * Settings screen that links to game management, shows the installed version and opens three web
 * pages in BrowserActivity. Its update check asks the server for the latest Game record. If that
 * version code is higher than the running app's, it opens GameDownloadDialog to download and
 * install it.
 */
package com.community.games.pulgins.setting

import android.content.Intent
import com.community.games.app.BaseActivity
import com.community.games.app.activity.BrowserActivity
import com.community.games.app.entity.Game
import com.community.games.app.http.ApiListener
import com.community.games.app.http.ServerApi
import com.community.games.R
import com.yanzhenjie.kalle.simple.SimpleResponse
import kotlinx.android.synthetic.main.setting_activity.*
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils

/**
 * Describe:
 *  软件设置
 */
class SettingActivity : BaseActivity(R.layout.setting_activity) {
    override fun onInitViewsAndData() {
        // 游戏管理
        text_game_manage.setOnClickListener {
            startActivity(Intent(context, GameManageActivity::class.java))
            // Finishes settings, so going back from game management does not return here.
            finish()
        }
        // 检查更新
        text_check_update.setOnClickListener {
            checkForUpdate()
        }
        // Shows the current versionCode after a Build_ prefix, with the versionName on the next
        // line.
        text_soft_version.text =
            "示例应用 Build_${PackageUtils.getCurrentAppInfo()?.versionCode}\n${PackageUtils.getCurrentAppInfo()?.versionName}"

        mYszcView.setOnClickListener {
            // Each link opens its page with the tapped view's own text as the page title.
            BrowserActivity.start(this@SettingActivity, "http://admin.example/showsjweb.aspx?id=13",mYszcView.text.toString())
        }
        mFwxyView.setOnClickListener {
            BrowserActivity.start(this@SettingActivity, "http://admin.example/showsjweb.aspx?id=12",mFwxyView.text.toString())
        }
        mGywm.setOnClickListener {
            BrowserActivity.start(this@SettingActivity, "http://admin.example/showsjweb.aspx?id=14",mGywm.text.toString())
        }

    }


    private fun checkForUpdate() {
        // The loading dialog stays up until onSuccess dismisses it.
        loadDialogShow("检测中...")
        ServerApi.checkForUpdate(object : ApiListener<Game> {
            override fun onSuccess(requestCode: Int, response: SimpleResponse<Game, String>?, data: Game) {
                loadDialogDismiss()
                // Uses a strict greater-than. A server code of 12 against an installed 12 shows
                // the up-to-date toast and offers no download.
                if (data.versionCode > PackageUtils.getCurrentAppInfo()!!.versionCode!!) {
                    GameDownloadDialog(context as BaseActivity).showGame(data)
                } else {
                    Logger.showInfoToast("您当前为最新版本！")
                }
            }
        })
    }
}

/*
 * Shows a popup that offers to download an APK for a given Game and then hands the finished file
 * to the system installer. showGame must run first, because it stores the game that startDownload
 * reads and resets the buttons and progress bar. The Kalle download reports back through this same
 * object. It acts as both the Callback (start, finish, error, cancel) and the progress listener,
 * so the popup moves from idle to downloading to closed.
 */
package com.community.games.pulgins.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.FileProvider
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.ApiConfig
import com.community.games.app.entity.Game
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.download.Callback
import com.yanzhenjie.kalle.download.Download
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils
import java.io.File

class GameDownloadDialog(activity: Activity) : BasePopupWindow(activity, R.layout.setting_game_down_windows), Callback, Download.ProgressBar {
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var cleanButton: Button? = null
    private var updateButton: Button? = null
    private var progressBar: ProgressBar? = null

    /**
     * Set only by showGame. startDownload force-unwraps it, so the update button is only meant to
     * be used after showGame has run.
     */
    private var game: Game? = null


    override fun initViews(v: View) {
        cleanButton = v.findViewById(R.id.btn_clean)
        cleanButton?.setOnClickListener { dismiss() }
        updateButton = v.findViewById(R.id.btn_update)
        updateButton?.setOnClickListener { startDownload() }
        titleView = v.findViewById(R.id.text_title)
        messageView = v.findViewById(R.id.text_msg)
        progressBar = v.findViewById(R.id.progressBar_down)
    }

    fun showGame(game: Game) {
        super.showAtDecorView()
        this.game = game
        // Restores the idle state on each call, because an earlier download may have hidden the
        // close button and disabled the update button.
        cleanButton?.visibility = View.VISIBLE
        progressBar?.progress = 0
        updateButton?.isEnabled = true
        updateButton?.text = "下载"
        updateButton?.setBackgroundResource(R.drawable.background_stroke_solid_divider_primary_corners)
        updateButton?.setTextColor(activity2.resources.getColor(R.color.app_icons))
        titleView?.text = game.gameName
        // -1 here marks a package that is not installed, which the branches below rely on.
        val oldCode = PackageUtils.getVersionCode(game.gamePackage)
        // There are three message cases. The first is a self-update, where the download path gets
        // the admin base URL prefixed. The second is a package that is not installed (version code
        // -1). The third is another installed app that needs updating.
        if (game.gamePackage == PackageUtils.getCurrentAppInfo()?.packageName) {
            game.downlordurl = (ApiConfig.adminBaseUrl + game.downlordurl)
            messageView?.text =
                    "您需要从 $oldCode 版升级到 ${game.versionCode} \n才能获得更好的体验，您是否要升级？" +
                            "\n\n${game.gameInfo}" +
                            "\n\n"
        } else if (oldCode == -1) {
            messageView?.text = "您需要下载 ${game.gameName} 才能获得更好的体验\n您是否要下载？" +
                    "\n\n"
        } else {
            messageView?.text =
                    "您需要更新 ${PackageUtils.getVersionCode(game.gamePackage)} 版升级到 ${game.versionCode} 才能获得更好的体验\n您是是否要进行更新？" +
                            "\n\n"

        }
    }


    /**
     * Saves into the hais folder under the app's external files directory, named
     * package_versionCode.apk. For example, package com.x at version 7 becomes com.x_7.apk. Both
     * progress and the result come back to this dialog.
     */
    private fun startDownload() {
        Kalle.Download.get(game?.downlordurl)
            .directory(activity2.getExternalFilesDir("hais").toString())
            .fileName("${game!!.gamePackage}_${game!!.versionCode}.apk")
            .onProgress(this).perform(this)
    }

    // 实现Callback接口
    override fun onFinish(path: String?) {
        val intent = Intent("android.intent.action.VIEW")
        // The new-task flag lets the installer activity start as its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // From Android N on, a raw file URI cannot be handed to another app. The APK is therefore
        // shared through the FileProvider authority with a read grant, while older versions use
        // the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(
                    FileProvider.getUriForFile(
                            activity2, "com.community.games.fileprovider",
                            File(path)
                    ),
                    "application/vnd.android.package-archive"
            )
        } else {
            intent.setDataAndType(Uri.fromFile(File(path)), "application/vnd.android.package-archive")
        }
        activity2.startActivity(intent)
        // After the installer is launched, cached mall titles are cleared and the popup is closed.
        AppCacheKeys.MallTitleCache.clearMallTitles()
        dismiss()
    }

    override fun onException(exception: Exception?) {
        Logger.showErrorToast("很抱歉,${game?.gameName} 下载过程中出现错误!")
    }

    override fun onCancel() {
        Logger.showInfoToast("您已取消下载 ${game?.gameName}")
    }

    override fun onStart() {
        // Locks the update button and hides the close button while downloading, so the user cannot
        // start a second download or close the popup mid-transfer.
        updateButton?.isEnabled = false
        updateButton?.text = "下载中"
        updateButton?.setBackgroundResource(R.drawable.background_stroke_solid_divider_icons_corners)
        updateButton?.setTextColor(activity2.resources.getColor(R.color.app_divider))
        progressBar?.max = 100
        cleanButton?.visibility = View.GONE
        progressBar?.progress = 100
    }

    override fun onEnd() {}
    //实现ProgressBar接口

    override fun onProgress(progress: Int, current: Long, total: Long) {
        // Assigned directly against the max of 100 set in onStart.
        progressBar?.progress = progress
        Logger.logInfo("软件下载进度：$progress-")
    }
}

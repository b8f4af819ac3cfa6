/*
 * Shows a QR code built from a link whose json query parameter holds a URL-encoded JSON object.
 * That object carries type "SYSHB", the cached user id, AppState.adminId and the "CouponID" extra.
 * The share button saves a screenshot of the current screen. Two image buttons open
 * UserSaoYiSaoHBListActivity with state 0 or 1.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.challenge.QrCodeGenerator
import com.community.games.challenge.ScreenshotUtil
import com.community.games.challenge.UrlUtil
import com.yanzhenjie.statusview.StatusUtils
import org.json.JSONObject
import pw.calretec.utils_lib.util.Logger

class UserSaoYiSaoHbActivity : BaseActivity(R.layout.user_saoyisaohongbao_activity) {

    override fun onInitViewsAndData() {
        supportActionBar?.hide()
        StatusUtils.setFullToStatusBar(this)
        StatusUtils.setStatusBarDarkFont(this, true)
        findViewById<ImageView>(R.id.image_return).setOnClickListener { finish() }

        // org.json drops a key whose value is null, so a missing user or a missing CouponID extra
        // leaves that key out of the encoded object.
        val content = JSONObject()
                .put("type", "SYSHB")
                .put("userId", AppCacheKeys.UserCache.getUser()?.userID)
                .put("adminId", AppState.adminId)
        content.put("couponID",intent.getStringExtra("CouponID"))
        // The admin id appears twice: once plainly in the query and once inside the encoded JSON.
        val shareContent = "http://app.example/?adminId=${AppState.adminId}&json=${UrlUtil.urlEncode(content.toString())}"

        val mBitmap = QrCodeGenerator.createQrCode(
                shareContent
        )

        findViewById<ImageView>(R.id.image_user_hb_qr).setImageBitmap(mBitmap)
        findViewById<TextView>(R.id.text_share).setOnClickListener {
            // The whole visible screen is captured, so the saved image includes the QR code
            // together with the rest of the layout.
            ScreenshotUtil.saveScreenshot(ScreenshotUtil.captureScreen(this))
            Logger.showInfoToast("图片已经保存在您的手机相册中.")
        }
        // One Intent is shared by both buttons, and each click sets "state" again before starting,
        // so the extra always matches the button pressed.
        val userSaoYiSaoHBListIntent = Intent(this, UserSaoYiSaoHBListActivity::class.java)
        findViewById<ImageView>(R.id.image_lqhb).setOnClickListener {
            userSaoYiSaoHBListIntent.putExtra("state", 0)
            startActivity(userSaoYiSaoHBListIntent)
        }
        findViewById<ImageView>(R.id.image_lsjl).setOnClickListener {
            userSaoYiSaoHBListIntent.putExtra("state", 1)
            startActivity(userSaoYiSaoHBListIntent)
        }
    }
}

/*
 * Popup that shares an invite link through ShareUtil.shareMedia. The four share buttons send the
 * same title, text, link and image, and differ only in the integer platform argument. The title
 * and link are built once, when the window is constructed, from the location and user caches and
 * AppState.adminId, so later cache changes are not reflected. A successful share shows a toast,
 * runs the reward query whose result ShareRewardCallback handles, and dismisses the window.
 * Failures are only printed, and cancels do nothing.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import android.widget.ImageView
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.api.UserApi
import me.shaohui.shareutil.share.ShareListener
import me.shaohui.shareutil.ShareUtil
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

class UserShareWindow(activity: BaseActivity) : BasePopupWindow(activity, R.layout.user_share_windows) {

    /**
     * A null location or user puts the literal text "null" into the title or link, because Kotlin
     * string templates print null that way.
     */
    private val shareTitle: String = "邀请您安装示例应用-${AppCacheKeys.LocationCache.getLocation()?.nickName}"
    private val shareContent: String = "邀请您安装示例应用 http://invite-app.example"
    private val shareUrl: String = "http://invite-app.example?TGCode=${AppCacheKeys.UserCache.getUser()?.tgCode}&adminid=${AppState.adminId}"
    private val shareImageUrl: String = "https://p.ssl.qhimg.com/t018db6e454670cbaf3.png"

    /**
     * One listener instance serves every share button, so all platforms get the same success
     * handling.
     */
    private val shareCallback = object : ShareListener() {
        override fun shareFailure(e: Exception?) {
            e?.printStackTrace()
        }

        override fun shareSuccess() {
            Logger.showInfoToast("分享成功！")
            val user = AppCacheKeys.UserCache.getUser()
            UserApi.queryShopList("${user?.userID}", "${AppState.adminId}", ShareRewardCallback())
            dismiss()
        }

        override fun shareCancel() {}
    }

    override fun initViews(v: View) {
        v.findViewById<View>(R.id.text_user_share_close).setOnClickListener { dismiss() }
        v.findViewById<View>(R.id.text_user_share_wx_hy).setOnClickListener { shareToWeChat() }
        v.findViewById<View>(R.id.text_user_share_wx_pyq).setOnClickListener { shareToWeChatMoments() }
        v.findViewById<View>(R.id.text_user_share_qq_hy).setOnClickListener { shareToQq() }
        v.findViewById<View>(R.id.text_user_share_qq_pyq).setOnClickListener { shareToQzone() }

        // The QR image is swapped only when the admin base URL contains the alternate invite host;
        // otherwise the layout's image stays.
        if (ApiConfig.adminBaseUrl.contains("http://alt-invite")) {
            val imageView = v.findViewById<ImageView>(R.id.image_share_android_qr)
            imageView.setImageResource(R.drawable.tbq_er_andord)
        }
    }

    private fun shareToWeChat() {
        ShareUtil.shareMedia(
            activity2,
            3,
            shareTitle,
            shareContent,
            shareUrl,
            shareImageUrl,
            shareCallback
        )
    }

    private fun shareToWeChatMoments() {
        ShareUtil.shareMedia(
            activity2,
            4,
            shareTitle,
            shareContent,
            shareUrl,
            shareImageUrl,
            shareCallback
        )
    }

    private fun shareToQq() {
        ShareUtil.shareMedia(
            activity2,
            1,
            shareTitle,
            shareContent,
            shareUrl,
            shareImageUrl,
            shareCallback
        )
    }

    private fun shareToQzone() {
        ShareUtil.shareMedia(
            activity2,
            2,
            shareTitle,
            shareContent,
            shareUrl,
            shareImageUrl,
            shareCallback
        )
    }

}

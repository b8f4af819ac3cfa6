/*
 * Shows a popup after a game that lets the player share a prize or a goods item to one of four
 * share targets. initViews finds the four share buttons and wires the close icon. bindPrize then
 * builds the share text, title, link and image from its arguments, attaches a click handler to
 * each button and shows the popup. Each handler calls ShareUtil.shareMedia with the shareText
 * field and one shared listener, which closes the popup on success or cancel.
 */
package com.community.games.app.activity

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import me.shaohui.shareutil.ShareUtil
import me.shaohui.shareutil.share.ShareListener
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

/*
游戏结束页
 */
class GameEndDialog(mActivity: BaseActivity) : BasePopupWindow(mActivity, R.layout.game_end_retuen_windwos) {

    /**
     * These stay null until initViews sets them; if bindPrize runs before that, its ?. calls skip
     * attaching the click handlers.
     */
    private var qzoneLayout: LinearLayout? = null
    private var qqLayout: LinearLayout? = null
    private var momentsLayout: LinearLayout? = null
    private var wechatLayout: LinearLayout? = null

    override fun initViews(v: View) {
        qzoneLayout = v.findViewById(R.id.game_end_retuen_qqkj)
        qqLayout = v.findViewById(R.id.game_end_retuen_qq)
        momentsLayout = v.findViewById(R.id.game_end_retuen_wxpyq)
        wechatLayout = v.findViewById(R.id.game_end_retuen_wx)

        val img: ImageView = v.findViewById(R.id.game_end_retuen_colse)
        img.setOnClickListener {
            dismiss()
        }
    }

    fun bindPrize(price: String, prizesID: String, imageUrl: String, e: Bitmap?, prizesName: String?) {

        // An imageUrl of exactly "0" selects the goods branch in all four choices below; any other
        // value is treated as a path under ApiConfig.adminBaseUrl. Both branches overwrite the
        // field default, and a null prizesName is concatenated as the text "null".
        if (imageUrl != "0") {
            shareText = "我在游乐坊赢得" + price + "元的" + prizesName + ",你也快来玩吧!"
        } else {
            shareText = prizesName + "商品，快来看看吧！"
        }
        val twoText: String?
        if (imageUrl != "0") {
            twoText = "像" + prizesName + "的奖品还有很多！快来玩吧！"
        } else {
            twoText = "您的好友向你了" + prizesName
        }

        val mUrl: String?
        if (imageUrl != "0") {
            // Example: prizesID "12" with imageUrl "img/a.png" gives adminBaseUrl +
            // "3g/jumpprizes.aspx?prizesid=12" as the link.
            mUrl = ApiConfig.adminBaseUrl + "3g/jumpprizes.aspx?prizesid=" + prizesID
        } else {
            mUrl = ApiConfig.adminBaseUrl + "wxpublic/good.aspx?gid=" + prizesID
        }

        //image
        val mImageUrl: String?
        if (imageUrl != "0") {
            mImageUrl = ApiConfig.adminBaseUrl + imageUrl
        } else {
            // Keeping "0" here is what makes the share methods send the bitmap e instead of a URL.
            mImageUrl = imageUrl
        }

        //Qzone
        qzoneLayout?.setOnClickListener({
            // The arguments fill the share methods' title, text, image URL and bitmap parameters
            // in that order, so mUrl goes in the text slot.
            shareToQzone(twoText, mUrl, mImageUrl, e)
        })

        qqLayout?.setOnClickListener({
            shareToQq(twoText, mUrl, mImageUrl, e)
        })

        momentsLayout?.setOnClickListener({
            shareToMoments(twoText, mUrl, mImageUrl, e)
        })

        wechatLayout?.setOnClickListener({
            shareToWeChat(twoText, mUrl, mImageUrl, e)
        })
        // The popup is shown only after all four handlers are attached.
        showAtDecorView()
    }


    /**
     * The four share methods differ only in the integer platform code passed to
     * ShareUtil.shareMedia. Each sends the bitmap when the image URL is "0" and the URL string
     * otherwise, and each reads shareText at click time.
     */
    private fun shareToWeChat(mShareTitle: String?, mShareText: String?, mShareImageUrl: String?, mShareImageBitmap: Bitmap?) {
        if (mShareImageUrl == "0") {
            ShareUtil.shareMedia(activity2, 3, shareText, mShareTitle, mShareText, mShareImageBitmap, shareListener)
        } else {
            ShareUtil.shareMedia(activity2, 3, shareText, mShareTitle, mShareText, mShareImageUrl, shareListener)
        }
    }
    private fun shareToMoments(mShareTitle: String?, mShareText: String?, mShareImageUrl: String?, mShareImageBitmap: Bitmap?) {
        if (mShareImageUrl == "0") {
            ShareUtil.shareMedia(activity2, 4, shareText, mShareTitle, mShareText, mShareImageBitmap, shareListener)
        } else {
            ShareUtil.shareMedia(activity2, 4, shareText, mShareTitle, mShareText, mShareImageUrl, shareListener)
        }
    }
    private fun shareToQq(mShareTitle: String?, mShareText: String?, mShareImageUrl: String?, mShareImageBitmap: Bitmap?) {
        if (mShareImageUrl == "0") {
            ShareUtil.shareMedia(activity2, 1, shareText, mShareTitle, mShareText, mShareImageBitmap, shareListener)
        } else {
            ShareUtil.shareMedia(activity2, 1, shareText, mShareTitle, mShareText, mShareImageUrl, shareListener)
        }
    }
    private fun shareToQzone(mShareTitle: String?, mShareText: String?, mShareImageUrl: String?, mShareImageBitmap: Bitmap?) {
        if (mShareImageUrl == "0") {
            ShareUtil.shareMedia(activity2, 2, shareText, mShareTitle, mShareText, mShareImageBitmap, shareListener)
        } else {
            ShareUtil.shareMedia(activity2, 2, shareText, mShareTitle, mShareText, mShareImageUrl, shareListener)
        }
    }

    /**
     * One listener serves all four targets. Success shows a toast and closes the popup, and cancel
     * closes it. Failure only prints the stack trace, so the popup stays open for another try.
     */
    private val shareListener = object : ShareListener() {
        // 分享成功
        override fun shareSuccess() {
            Logger.showInfoToast("分享成功！")
            dismiss()
        }

        // 分享失败
        override fun shareFailure(e1: Exception?) {
            e1?.printStackTrace()
        }

        // 取消分享
        override fun shareCancel() {
            dismiss()
        }
    }

    /**
     * Default text. bindPrize replaces it before any share button has a handler, so shares only
     * ever use bindPrize's value.
     */
    private var shareText = "我在游乐坊赢奖品啦！"
}

package com.community.games.pulgins.user.ui.userorder.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.challenge.QrCodeGenerator
import pw.calretec.utils_lib.app.BasePopupWindow

/**
 * 每日二维码信息
 */
class PrizesInfoWindow(activity: BaseActivity) : BasePopupWindow(activity,R.layout.user_order_prizes_info_er_windows) {
    /**
     * lateinit because initViews assigns it from the base constructor, before an initializer here
     * would run (and reset it).
     */
    private lateinit var imageView: ImageView
    override fun initViews(view: View) {
        imageView = view.findViewById(R.id.user_order_prizes_info_er_windows_img)
        val close = view.findViewById<TextView>(R.id.user_order_prizes_info_er_windows_bt)
        close.setOnClickListener { dismiss() }
    }

    /**
     * Shows the popup first, then renders str as a fresh QR bitmap on every call.
     */
    fun showImage(str: String) {
        super.showAtDecorView()
        imageView.setImageBitmap(QrCodeGenerator.createQrCode(str))
    }

}

/*
 * Shows a popup with a QR bitmap and its code text that the caller supplies, and a button that
 * closes it. The base constructor calls initViews, which binds the image, the text and the close
 * button. showCode then opens the window at the decor view and fills both views. The bitmap is
 * used as given and is not built here.
 */
package com.community.games.pulgins.user.ui.userorder.dialog

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.community.games.R
import com.community.games.app.BaseActivity
import pw.calretec.utils_lib.app.BasePopupWindow

/**
 * 二维码
 */
class QrCodeWindow(activity: BaseActivity) : BasePopupWindow(activity,R.layout.user_order_qrcode_windows) {
    /**
     * lateinit because initViews assigns them from the base constructor, before an initializer
     * here would run (and reset them).
     */
    private lateinit var imageView:ImageView
    private lateinit var textView :TextView
    override fun initViews(view: View) {
        imageView = view.findViewById(R.id.user_order_qrcode_img)
        textView = view.findViewById(R.id.user_order_qrcode_text)
        val close = view.findViewById<TextView>(R.id.user_order_qrcode_close)
        close.setOnClickListener { dismiss() }
    }

    /**
     * The window is shown before the views are filled. Calling this again on an open window
     * replaces the image and the text.
     */
    fun showCode(codeBit: Bitmap,code: String){
        super.showAtDecorView()
        imageView.setImageBitmap(codeBit)
        textView.text=code

    }


}

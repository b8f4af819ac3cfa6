/*
 * Popup window for sorting choices. It inflates px_windwos at wrap-content size and routes clicks
 * on its three text items, px_zong, px_name and px_ky, to the single listener the caller passes
 * in. The caller must tell the items apart by the clicked view.
 */
package com.community.games.pulgins.home

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.community.games.R

// 排序窗口
class SortPopupWindow : PopupWindow {

    constructor(activity: Activity, paramOnClickListener: View.OnClickListener) : super(activity) {
        width = ViewGroup.LayoutParams.WRAP_CONTENT//设置弹出窗体的宽
        height = ViewGroup.LayoutParams.WRAP_CONTENT//设置弹出窗体的高

        contentView = LayoutInflater.from(activity).inflate(R.layout.px_windwos, null)

        isFocusable = true//设置弹出窗体可点击
        isTouchable = true//设置弹出窗口是否可以点击
        isOutsideTouchable = true//设置popwindow弹出窗体之外相识否可以点击
        // The transparent background drawable is set along with outside touch, so a touch outside
        // the popup can dismiss it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.findViewById<TextView>(R.id.px_zong).setOnClickListener(paramOnClickListener)
        contentView.findViewById<TextView>(R.id.px_name).setOnClickListener(paramOnClickListener)
        contentView.findViewById<TextView>(R.id.px_ky).setOnClickListener(paramOnClickListener)
    }
}

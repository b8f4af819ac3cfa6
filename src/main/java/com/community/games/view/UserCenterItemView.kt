package com.community.games.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * One row of the user screens: the title from the layout's android:text on the left, and
 * tv_item_desc, which callers fill with the row's value, on the right.
 */
class UserCenterItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var tv_item_desc: TextView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        isClickable = true
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = TextView(context).apply {
            text = a.getText(0)
            setTextColor(0xFF333333.toInt())
        }
        a.recycle()
        tv_item_desc = TextView(context).apply {
            gravity = Gravity.END
            setTextColor(0xFF999999.toInt())
        }
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(tv_item_desc, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }
}

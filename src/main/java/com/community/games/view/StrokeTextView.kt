package com.community.games.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

/**
 * A TextView whose text gets a white outline (a tight white shadow all round).
 */
class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    init {
        setShadowLayer(4f, 0f, 0f, Color.WHITE)
    }
}

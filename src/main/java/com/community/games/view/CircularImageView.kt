package com.community.games.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that shows its picture cut to the largest circle that fits the view.
 */
class CircularImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private val clip = Path()

    override fun onDraw(canvas: Canvas) {
        clip.reset()
        clip.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW)
        canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restore()
    }
}

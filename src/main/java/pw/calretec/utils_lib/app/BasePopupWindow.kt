/*
 * Popup base that fills the screen with a translucent dark background, is focusable and closes on
 * outside touches. The layout is inflated in init, which then calls the subclass's initViews. The
 * popup can be shown centered over any view or over the activity's decor view.
 */
package pw.calretec.utils_lib.app

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import me.jessyan.autosize.AutoSize

abstract class BasePopupWindow(activity: Activity?, layoutId: Int) : PopupWindow(activity) {
    val activity2: Activity by lazy {
        // The cast throws if the constructor received a null activity, and since init reads this
        // first, that failure happens during construction.
        activity as Activity
    }
    init {
        // Density is converted before inflation so the layout is measured against a 1080-wide
        // design.
        AutoSize.autoConvertDensityBaseOnWidth(activity2, 1080F)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        contentView = LayoutInflater.from(activity).inflate(layoutId, null)
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        // A semi-transparent black background dims the screen behind the popup.
        setBackgroundDrawable(ColorDrawable(0xC8000000.toInt()))
        // initViews is called from the base init, before the subclass's own property initializers
        // have run, so subclass fields are not yet set here.
        initViews(contentView)
    }

    open fun showAtDecorView() {
        showAtView(activity2.window.decorView)
    }

    open fun showAtView(view: View) {
        contentView.isFocusable = true
        showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0)
    }

    abstract fun initViews(rootView: View)
}

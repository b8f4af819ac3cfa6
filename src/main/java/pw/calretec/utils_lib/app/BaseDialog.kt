/*
 * Dialog base that inflates the given layout in onCreate, sets it as wrap-content content, and
 * applies one cancelable flag to both outside touches and back presses. It then hands the root
 * view to the subclass's initViews, and every show reapplies AutoSize density for a 1080-wide
 * design.
 */
package pw.calretec.utils_lib.app

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import me.jessyan.autosize.AutoSize
import pw.calretec.utils_lib.R

/**
 * 描述:基本对话框，为统一规范
 */
abstract class BaseDialog(

    /**
     * 上下文
     */
    val activity: Activity,

    /**
     * 对话框布局
     */
    private val layoutId: Int,

    /**
     * 对话框是否能够关闭
     */
    private val cancelable: Boolean = true
) : Dialog(activity, R.style.custom_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        View.inflate(activity, layoutId, null).run {
            // Both -2 values are WRAP_CONTENT, so the dialog sizes itself to the inflated layout.
            setContentView(this, LinearLayout.LayoutParams(-2, -2))
            setCanceledOnTouchOutside(cancelable)
            setCancelable(cancelable)
            isFocusable = true
            //初始化控件
            initViews(this)
        }
    }

    /**
     * 作用:初始化控件
     */
    abstract fun initViews(rootView: View)

    override fun show() {
        super.show()
        // This runs on every show, after the window is displayed, not just once.
        AutoSize.autoConvertDensityBaseOnWidth(activity, 1080F)
    }
}

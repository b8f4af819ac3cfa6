package pw.calretec.utils_lib.ext

import androidx.fragment.app.Fragment
import pw.calretec.utils_lib.app.BaseActivity

/**
 * Shows the hosting activity's message dialog from a fragment; an empty cancelText gives a
 * single-button dialog.
 */
fun Fragment.showConfirmDialog(
    title: String?,
    text: String?,
    okText: String?,
    okClickListener: () -> Unit = {},
    cancelText: String? = "",
    cancelClickListener: () -> Unit = {}
) {
    (activity as BaseActivity).showMessageDialog(title, text, okText, okClickListener, cancelText, cancelClickListener)
}

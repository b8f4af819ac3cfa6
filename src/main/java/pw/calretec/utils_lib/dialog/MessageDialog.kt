/*
 * Shows a dialog with a title, a message and optional confirm and cancel buttons, built on
 * BaseDialog with the dialog_title_message layout. initViews caches the four text views.
 * showDialog then fills them, wires the clicks and hides any part whose text is null or empty. The
 * views stay null until initViews has run.
 */
package pw.calretec.utils_lib.dialog

import android.app.Activity
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import me.jessyan.autosize.AutoSize
import pw.calretec.utils_lib.R
import pw.calretec.utils_lib.app.BaseDialog

class MessageDialog(activity: Activity) : BaseDialog(activity, R.layout.dialog_title_message, true) {

    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var okView: TextView? = null
    private var cancelView: TextView? = null

    override fun initViews(view: View) {
        titleView = view.findViewById(R.id.text_title)
        messageView = view.findViewById(R.id.text_message)
        okView = view.findViewById(R.id.text_ok)
        cancelView = view.findViewById(R.id.text_cancel)
    }

    fun showDialog(title: String?, message: Spanned?, okText: String?, okClickListener: () -> Unit, cancelText: String?, cancelClickListener: () -> Unit): MessageDialog {
        // Rescales the screen density to a 1080-unit design width before the dialog is shown, so
        // layout sizes follow that width.
        AutoSize.autoConvertDensityBaseOnWidth(activity, 1080f)
        show()

        titleView?.text = title
        messageView?.text = message
        // Lets links inside the Spanned message respond to taps.
        messageView?.movementMethod = LinkMovementMethod.getInstance()
        okView?.text = okText
        cancelView?.text = cancelText

        // Each button dismisses the dialog before it runs its callback.
        okView?.setOnClickListener {
            dismiss()
            okClickListener()
        }

        cancelView?.setOnClickListener {
            dismiss()
            cancelClickListener()
        }

        titleView?.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView?.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        okView?.visibility = if (okText.isNullOrEmpty()) View.GONE else View.VISIBLE
        cancelView?.visibility = if (cancelText.isNullOrEmpty()) View.GONE else View.VISIBLE

        return this

    }
}

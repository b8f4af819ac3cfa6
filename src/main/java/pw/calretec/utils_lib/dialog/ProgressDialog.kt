/*
 * Shows a modal loading dialog with an optional message over its own layout, and closes it by
 * itself after ten seconds. The constructor inflates and configures the view once. Each
 * showMessage call shows the dialog again and restarts the timeout on a main-thread handler.
 */
package pw.calretec.utils_lib.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import pw.calretec.utils_lib.R
import pw.calretec.utils_lib.util.Logger

class ProgressDialog(context: Context) : Dialog(context, R.style.custom_dialog) {

    private var messageView: TextView? = null
    private var progressBar: ProgressBar? = null
    private val handler = Handler(Looper.getMainLooper())
    private val autoDismiss = Runnable { if (isShowing) dismiss() }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null)
        view.setBackgroundColor(0x7F000000)
        messageView = view.findViewById(R.id.text_message)
        progressBar = view.findViewById(R.id.progress)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(view)

        // Back presses and outside touches do not close it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun showMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            messageView?.visibility = View.GONE
        } else {
            messageView?.visibility = View.VISIBLE
            messageView?.text = message
            Logger.logInfo("LoadProgressDialog显示：$message")
        }
        super.show()

        // 10 秒后自动关闭
        handler.removeCallbacks(autoDismiss)
        // Removing the pending runnable first restarts the timer: calls at 0 s and 8 s close the
        // dialog at 18 s. The isShowing check makes the timeout harmless if the dialog was already
        // dismissed.
        handler.postDelayed(autoDismiss, 10 * 1000L /*10 秒*/)
    }

}

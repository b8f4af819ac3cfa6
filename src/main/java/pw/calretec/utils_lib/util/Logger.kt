package pw.calretec.utils_lib.util

import android.content.Context
import android.util.Log
import android.widget.Toast
import es.dmoral.toasty.Toasty
import pw.calretec.utils_lib.app.AppConfig
import pw.calretec.utils_lib.app.BaseApplication

/**
 * 日志打印工具类
 */
object Logger {

    /**
     * 打印信息日志
     *
     * @param msg 日志信息
     * @param tag 日志标签，默认为AppConfig.getTag()
     */
    fun logInfo(msg: String, tag: String = AppConfig.getTag()) {
        // Logs only in debug, while the toasts below always show.
        if (AppConfig.isDebug()) {
            Log.i(tag, msg)
        }
    }

    /**
     * 打印错误日志
     *
     * @param msg 日志信息
     * @param tag 日志标签，默认为AppConfig.getTag()
     * @param e 异常对象
     */
    fun logError(msg: String, tag: String = AppConfig.getTag(), e: Throwable? = null) {
        // e may be null, and then only msg is logged.
        if (AppConfig.isDebug()) {
            Log.e(tag, msg, e)
        }
    }

    /**
     * 显示成功提示框
     *
     * @param message 提示信息
     * @param context 上下文对象，默认为BaseApplication.getInstance()
     */
    fun showSuccessToast(message: CharSequence, context: Context? = BaseApplication.getInstance()) {
        Toasty.success(context!!, message, Toast.LENGTH_SHORT, true).show()
    }

    /**
     * 显示警告提示框
     *
     * @param message 提示信息
     * @param context 上下文对象，默认为BaseApplication.getInstance()
     */
    fun showWarningToast(message: CharSequence, context: Context? = BaseApplication.getInstance()) {
        Toasty.warning(context!!, message, Toast.LENGTH_SHORT, true).show()
    }

    /**
     * 显示信息提示框
     *
     * @param message 提示信息
     * @param context 上下文对象，默认为BaseApplication.getInstance()
     */
    fun showInfoToast(message: CharSequence, context: Context? = BaseApplication.getInstance()) {
        Toasty.info(context!!, message, Toast.LENGTH_SHORT, true).show()
    }

    /**
     * 显示错误提示框
     *
     * @param message 提示信息
     * @param context 上下文对象，默认为BaseApplication.getInstance()
     */
    fun showErrorToast(message: CharSequence, context: Context? = BaseApplication.getInstance()) {
        Toasty.error(context!!, message, Toast.LENGTH_SHORT, true).show()
    }

    /**
     * 显示一般提示框（持续时间较短）
     *
     * @param message 提示信息
     * @param context 上下文对象，默认为BaseApplication.getInstance()
     */
    fun showShortToast(message: CharSequence, context: Context? = BaseApplication.getInstance()) {
        Toasty.normal(context!!, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * 显示一般提示框（持续时间较长）
     *
     * @param message 提示信息
     * @param context 上下文对象，默认为BaseApplication.getInstance()
     */
    fun showLongToast(message: CharSequence, context: Context? = BaseApplication.getInstance()) {
        Toasty.normal(context!!, message, Toast.LENGTH_LONG).show()
    }

}

/*
 * Base activity that sets the layout, records itself in the application's activity list, and
 * offers shared progress and message dialogs plus parsing of JSON Intent extras. In onCreate the
 * content view is set first, then context and tag, then the subclass's onInitViewsAndData runs,
 * and only after that is the activity added to BaseApplication; onStop removes it again. The two
 * dialogs are created lazily on first use, and each one is then reused for every later call. Both
 * showMessageDialog overloads end in the same MessageDialog instance.
 */
package pw.calretec.utils_lib.app

import android.os.Bundle
import android.text.Spanned
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import pw.calretec.utils_lib.dialog.MessageDialog
import pw.calretec.utils_lib.dialog.ProgressDialog
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.toSpanned

abstract class BaseActivity(private val layoutId: Int) : AppCompatActivity() {
    var context: BaseActivity? = null
    var tag: String? = null
    private val loadProgressDialog: ProgressDialog by lazy {
        ProgressDialog(this)
    }
    private val messageDialog: MessageDialog by lazy {
        MessageDialog(this)
    }
    var isDrawFinish = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A layoutId of 0 skips setContentView, leaving the subclass to set its own content inside
        // onInitViewsAndData.
        if (layoutId != 0) {
            setContentView(layoutId)
        }
        context = this
        tag = this::class.java.simpleName
        onInitViewsAndData()
        BaseApplication.getInstance()?.addActivity(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flag makes onDrawFinish fire only on the first focus gain; later focus changes, such
        // as after a dialog closes, do nothing unless a subclass resets isDrawFinish.
        if (hasFocus && !isDrawFinish) {
            isDrawFinish = true
            onDrawFinish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        // Removal happens on stop rather than destroy, and addActivity runs only in onCreate, so
        // an activity that comes back from the background is not in the list.
        BaseApplication.getInstance()?.removeActivity(this)
    }

    /**
     * 初始化数据和视图
     */
    abstract fun onInitViewsAndData()

    open fun onDrawFinish() {}

    /**
     * 加载进度条对话框显示
     * 加载进度条对话框隐藏
     */
    open fun loadDialogShow(text: String? = null) {
        loadProgressDialog.showMessage(text)
    }

    open fun loadDialogDismiss() {
        loadProgressDialog.dismiss()
    }

    /**
     * 消息对话框展示
     */
    open fun showMessageDialog(
        title: String? = null,
        //主体内容文本
        text: String?,
        //确定按钮文本
        okText: String?,
        okClickListener: () -> Unit = {},
        cancelText: String? = "",
        cancelClickListener: () -> Unit = {}
    ): MessageDialog {
        // The String text is turned into a Spanned with toSpanned and then handled exactly like
        // the Spanned overload below.
        return messageDialog.showDialog(title, text?.toSpanned(), okText, okClickListener, cancelText, cancelClickListener)
    }

    /**
     * 消息对话框展示
     */
    open fun showMessageDialog(
        title: String? = null,
        //主体内容文本
        text: Spanned?,
        //确定按钮文本
        okText: String?,
        okClickListener: () -> Unit = {},
        cancelText: String? = "",
        cancelClickListener: () -> Unit = {}
    ): MessageDialog {
        return messageDialog.showDialog(title, text, okText, okClickListener, cancelText, cancelClickListener)
    }

    /**
     * 从Intent中获取实体对象
     */
    open fun <T> getIntentEntity(key: String, clazz: Class<T>): T? {
        // A missing extra returns null, and a parse failure logs the key, target class and raw
        // JSON before returning null, so callers cannot tell the two cases apart.
        val json = intent.getStringExtra(key)
        if (json != null) {
            try {
                return JSON.parseObject<T>(json, clazz)
            } catch (e: Exception) {
                Logger.logError(key + " 不能转为 " + clazz.simpleName + " 获取到的数据为" + json)
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * 从Intent中获取实体列表对象
     */
    open fun <T> getIntentEntityList(key: String, clazz: Class<T>): List<T>? {
        val json = intent.getStringExtra(key)
        if (json != null) {
            try {
                // Same contract as getIntentEntity, except that the JSON must be an array whose
                // elements are parsed as clazz.
                return JSON.parseArray<T>(json, clazz)
            } catch (e: Exception) {
                Logger.logError(key + " 不能转为 " + clazz.simpleName + " 获取到的数据为" + json)
                e.printStackTrace()
            }
        }
        return null
    }
}

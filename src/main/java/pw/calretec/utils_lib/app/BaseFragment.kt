/*
 * Fragment base that inflates layoutId, passes the root to initViews once the view exists, and
 * registers itself as a global layout listener. As a result, onLayoutReady runs once after the
 * first layout pass, and the listener is removed right away. The progress dialog is created lazily
 * from the fragment's context, and showMessageDialog casts the host activity to BaseActivity,
 * which fails with a cast exception for any other host.
 */
package pw.calretec.utils_lib.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import pw.calretec.utils_lib.dialog.ProgressDialog

abstract class BaseFragment(private val layoutId: Int) : Fragment(), ViewTreeObserver.OnGlobalLayoutListener {
    private var rootView: View? = null
    private val loadProgressDialog by lazy {
        // Because this is lazy, the context is read only on the first loadDialogShow2 or
        // loadDialogDismiss2 call, and the !! throws if the fragment is not attached at that
        // moment.
        ProgressDialog(context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // resolved against the container.
        rootView = inflater.inflate(layoutId, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(rootView)
        rootView?.apply {
            // The fragment itself is the listener, so onGlobalLayout below receives the callback.
            viewTreeObserver?.addOnGlobalLayoutListener(this@BaseFragment)
        }
    }

    override fun onGlobalLayout() {
        onLayoutReady()
        rootView?.apply {
            // Unregistering after the first callback makes onLayoutReady one-shot; later layout
            // passes do not call it.
            viewTreeObserver?.removeOnGlobalLayoutListener(this@BaseFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun initViews(rootView: View?)

    /**
     * 调用时布局已布局完成
     */
    open fun onLayoutReady(){}

    /**
     * 加载进度条对话框显示
     * 加载进度条对话框隐藏
     */
    open fun loadDialogShow2(text: String? = null) {
        // Repeated calls reuse the same ProgressDialog instance.
        loadProgressDialog.showMessage(text)
    }

    open fun loadDialogDismiss2() {
        loadProgressDialog.dismiss()
    }

    /**
     * 消息对话框展示
     */
    open fun showMessageDialog(
        title: String? = null,
        //确定按钮文本
        okText: String? = "确定",
        //主体内容文本
        text: String?,
        okClickListener: () -> Unit = {},
        cancelText: String? = "",
        cancelClickListener: () -> Unit = {}
    ) {
        (activity as BaseActivity).showMessageDialog(title, text, okText, okClickListener, cancelText, cancelClickListener)
    }
}

/*
 * Shows a store's customer-service accounts in a list dialog and opens a chat with the one the
 * user taps. showCustomerService must run first: it needs a logged-in user, stores the chat source
 * tag and object, and loads the list through ChatApi.loadShopKF. The dialog appears only once a
 * non-empty list arrives. onItemClick then reads the stored values to fill a Chat and pass it to
 * ChatDetailsActivity.
 */
package com.community.games.pulgins.chat

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.pulgins.chat.entity.Chat
import com.community.games.pulgins.chat.entity.ShopKF
import com.community.games.pulgins.chat.entity.ShopKFModel
import com.community.games.pulgins.mall.entity.GoodDetail
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.ui.LoginActivity
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.app.BaseDialog
import pw.calretec.utils_lib.util.Logger

class ShopKFDialog(ac: BaseActivity): BaseDialog(ac, R.layout.chat_shopkf_windows), BaseQuickAdapter.OnItemClickListener{

    private var recyclerView: RecyclerView? = null
    val activity2: BaseActivity = ac
    /**
     * Set by showCustomerService and cast in onItemClick to the type its chatFrom tag names; an
     * object of another type there throws ClassCastException.
     */
    private var chatObject: Any? = null
    private val adapter = ShopKFListAdapter(ArrayList())
    /**
     * Empty until showCustomerService runs; an empty tag matches neither pattern in onItemClick.
     */
    private var chatFrom = ""

    override fun initViews(views: View) {
        recyclerView = views.findViewById(R.id.recycler)

        recyclerView?.layoutManager = LinearLayoutManager(activity2)
        recyclerView?.adapter = adapter
        adapter.onItemClickListener = this
    }

    fun showCustomerService(phoneStoreId: String, chatFromInfo: String, chatFromInfoObj: Any) {
        // Without a cached user no request is made; the prompt's confirm button opens
        // LoginActivity and its cancel button dismisses this dialog.
        if(AppCacheKeys.UserCache.getUser() == null){
            activity2.showMessageDialog("提示","您尚未登陆，登陆后精彩继续。","登录",{
                    activity.startActivity(Intent(activity, LoginActivity::class.java))
            },"取消",{dismiss()})
        }else {
            chatFrom = chatFromInfo
            chatObject = chatFromInfoObj
            ChatApi.loadShopKF(phoneStoreId, object : ApiListener<ShopKFModel> {
                override fun onStart(code: Int) {
                    activity2.loadDialogShow("正在查找客服...")
                }

                override fun onFinish(code: Int) {
                    activity2.loadDialogDismiss()
                }

                override fun onSuccess(code: Int, response: SimpleResponse<ShopKFModel, String>?, data: ShopKFModel) {
                    // The dialog is shown only when the list arrives with status 100. A null
                    // message list counts as empty.
                    if (data.status == ApiConfig.successStatus && (data.message?.size ?: 0) != 0) {
                        adapter.setNewData(data.message)
                        show()
                    } else {
                        Logger.showInfoToast("暂无客服")
                    }
                }
            })
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
        val item = this.adapter.getItem(i) as ShopKF?
        val chat = Chat()
        // matches needs the whole string to fit, so "[gid]123[/gid]" takes the goods branch while
        // any text outside the tags takes neither, and tAccount and tSimg then keep the values
        // Chat() gives them.
        if(chatFrom.matches(Regex("\\[gid](.*)\\[/gid]"))){
            chat.tAccount = (chatObject as GoodDetail).phoneStoreName
            chat.tSimg = ""
        }else if(chatFrom.matches(Regex("\\[oid](.*)\\[/oid]"))){
            chat.tAccount = (chatObject as UserOrderList).phoneStoreName
            chat.tSimg = ""
        }
        chat.toUserID = item?.toUserID
        chat.account = item?.nickName
        // Same "1-" prefixed id form that ChatApi sends as UserID.
        chat.userID = "1-${AppCacheKeys.UserCache.getUser()?.userID}"
        ChatDetailsActivity.start(activity2, chat, chatFrom, chatObject)
        dismiss()
    }
}

/*
 * Shows a withdrawal popup that reads an amount, checks it against the cached user's wallet
 * balance, and then submits it through UserApi.submitMoney. The API listener shows the host
 * activity's loading dialog when the request starts and hides it when the request finishes. A
 * status of 100 closes both the popup and its activity. Any other status only shows a toast and
 * leaves the popup open.
 */
package com.community.games.pulgins.user.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.model.BaseModel
import com.community.games.challenge.EditTextHelper
import com.community.games.pulgins.user.api.UserApi
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.app.BasePopupWindow
import pw.calretec.utils_lib.util.Logger

class WithdrawDialog(activity: BaseActivity) : BasePopupWindow(activity, R.layout.user_waller_transfer_windows) {

    override fun initViews(contentView: View) {
        val editSum = contentView.findViewById<EditText>(R.id.user_waller_windows_money)
        EditTextHelper.bindInput(editSum)
        contentView.findViewById<TextView>(R.id.user_waller_windows_close).setOnClickListener { dismiss() }
        contentView.findViewById<TextView>(R.id.user_waller_windows_ok).setOnClickListener {
            val money = editSum.text.toString()
            val user = AppCacheKeys.UserCache.getUser()
            val wallet = user?.wallet
            when {
                money.isEmpty() -> Logger.showShortToast("请输入金额")
                money.toDouble() < 1.0 -> Logger.showShortToast("提现最小金额不能小于1")
                money.toDouble() > (wallet ?: 0.0) -> Logger.showShortToast("提现金额不能大于钱包余额")
                else -> doWithdraw(money)
            }
        }
    }

    private fun doWithdraw(money: String) {
        val user = AppCacheKeys.UserCache.getUser()
        // The user is read again from the cache at submit time. If no user is cached, the id
        // argument becomes the text "null", because toString is called on a nullable value.
        UserApi.submitMoney(user?.userID.toString(), money, object : ApiListener<BaseModel<String>> {
            // onStart and onFinish work as a pair around the request, showing and then hiding the
            // loading dialog of the activity that owns this popup.
            override fun onStart(what: Int) {
                (activity2 as BaseActivity).loadDialogShow("")
            }

            override fun onSaveLog(what: Int, response: SimpleResponse<BaseModel<String>, String>?, model: BaseModel<String>) {
                super.onSaveLog(what, response, model)
            }

            override fun onSuccess(what: Int, response: SimpleResponse<BaseModel<String>, String>?, model: BaseModel<String>) {
                // 100: success, 183: no WeChat account linked
                when (model.status) {
                    183 -> Logger.showShortToast("对不起，您没有关联微信，暂时不能提现，请重新使用微信登录。")
                    // On success the popup is dismissed before its host activity is finished.
                    100 -> {
                        Logger.showShortToast("提现成功！")
                        dismiss()
                        activity2.finish()
                    }
                    else ->
                        Logger.showShortToast("提现失败，请联系客服！")
                }
            }

            override fun onFinish(what: Int) {
                (activity2 as BaseActivity).loadDialogDismiss()
            }
        })
    }
}

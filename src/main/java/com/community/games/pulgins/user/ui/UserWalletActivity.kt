/*
 * Wallet hub screen: it fills the balance row from the cached user and wires each row to a screen
 * of its own, except withdrawal, which first asks for confirmation in a message dialog and only
 * then shows the withdraw window.
 */
package com.community.games.pulgins.user.ui

import android.content.Intent
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.view.UserCenterItemView

class UserWalletActivity : BaseActivity(R.layout.user_wallet_activity) {
    // 我的钱包提现窗口
    val walleWindows by lazy { WithdrawDialog(this) }

    override fun onInitViewsAndData() {
        // With no cached user the template renders null before the unit, and a missing
        // tv_item_desc leaves the row untouched.
        findViewById<UserCenterItemView>(R.id.user_item_money).tv_item_desc?.text = "${AppCacheKeys.UserCache.getUser()?.wallet}元"
        // 消费记录
        findViewById<UserCenterItemView>(R.id.user_item_money).setOnClickListener {
            startActivity(Intent(context, UserWalletLogActivity::class.java))
        }

        // 充值
        findViewById<UserCenterItemView>(R.id.user_item_chongzhi).setOnClickListener {
            startActivity(Intent(context, UserWalletLoadedActivity::class.java))
        }

        // 账单
        findViewById<UserCenterItemView>(R.id.user_item_zhang).setOnClickListener {
            startActivity(Intent(this, UserConsumptionHistoryActivity::class.java))
        }
        // 提现
        findViewById<UserCenterItemView>(R.id.user_item_tx).setOnClickListener {
            showMessageDialog("温馨提示", "提现需要微信登录或者关联微信账号，是否确定已关联微信账号并提现", "确定", {
                // walleWindows is lazy, so the dialog is built on the first confirm and reused
                // after that.
                walleWindows.showAtDecorView()
            }, "取消")
        }
    }
}

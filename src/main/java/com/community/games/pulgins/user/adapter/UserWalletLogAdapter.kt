/*
 * Binds wallet log entries into user_wallet_log_activity_item rows. convert casts each item to
 * WalletLog, and convertLog fills the type, balance, time and amount texts. The type text comes
 * from WalletLogType, which maps the entry's numeric wType to a display title.
 */
package com.community.games.pulgins.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.WalletLog
import java.util.NoSuchElementException

class UserWalletLogAdapter(datas: List<Any?>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_wallet_log_activity_item, datas) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        convertLog(helper, item as WalletLog)
    }

    protected open fun convertLog(helper: BaseViewHolder?, log: WalletLog?) {
        // Both the log and its wType are forced non-null. A code that no constant carries makes
        // findByCode throw, so a single such entry stops the bind.
        helper?.setText(
            R.id.text_wallet_log_item_type,
            WalletLogType.findByCode(log!!.wType!!).title
        )
        // These values go through toString, so a missing balance, time or amount shows as the text
        // null.
        helper?.setText(R.id.text_wallet_log_item_balance, log?.balance.toString())
        helper?.setText(R.id.text_wallet_log_item_time, log?.createTime.toString())
        helper?.setText(R.id.text_wallet_log_item_money, log?.money.toString())
    }

    enum class WalletLogType(val code: Int, val title: String) {
        CZ(1, "充值"),
        TX(2, "提现"),
        SCGW(3, "商城购物"),
        MZS(4, "买钻石"),
        TK(5, "退款"),
        TXSB(6, "提现失败"),
        QBDDXF(7, "钱包到店消费"),
        SYDJQ(8, "使用代币券"),
        JPTK(9, "奖品退款"),
        DDSEWMGM(10, "到店扫二维码购买"),
        LQTGJP(11, "领取推广奖品");

        companion object {
            /**
             * Scans the constants in declaration order and returns the first whose code matches.
             * Codes 1 to 11 each map to one constant, and any other code throws
             * NoSuchElementException.
             */
            public fun findByCode(code: Int): WalletLogType {
                for (type in values()) {
                    if (code == type.code) {
                        return type
                    }
                }
                throw NoSuchElementException("Array contains no element matching the predicate.")
            }
        }
    }
}

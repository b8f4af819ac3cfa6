/*
 * Binds a consumption record to a row showing its time, its amount in yuan, its payment state and
 * its payment method. The state field chooses both the status label and its color. The payType
 * field is mapped to a method label, which is shown after the admin nickname and a dash.
 */
package com.community.games.pulgins.user.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.UserConsumption

class UserConsumptionAdapter(mList: MutableList<UserConsumption>) : BaseQuickAdapter<UserConsumption, BaseViewHolder>(R.layout.user_consumption_item, mList) {

    override fun convert(holder: BaseViewHolder?, item: UserConsumption?) {
        convertConsumption(holder, item)
    }


    protected fun convertConsumption(holder: BaseViewHolder?,
                                     consumption: UserConsumption?) {
        holder?.setText(R.id.user_consumption_item_time, consumption?.createTime)
        holder?.setText(R.id.user_consumption_item_money, "￥${consumption?.money}")
        // Only state 1 counts as unpaid. Any other value, including null, reads as paid.
        val styleName = if (consumption?.state == 1) "未付款" else "已付款"

        // Codes 1 to 4 each map to a fixed method label. A null or unknown code falls back to the
        // generic label.
        val typeName = when (consumption?.payType) {
            1 -> "微信"
            2 -> "支付宝"
            3 -> "钱包"
            4 -> "云闪付"
            else -> "其他"
        }
        val colorView = holder?.getView<TextView>(R.id.user_consumption_item_color)
        colorView?.setText(styleName)
        if (consumption?.state == 1)
            // Red marks unpaid and green marks every other state, matching the label chosen above.
            colorView?.setTextColor(Color.parseColor("#ff0000"))
        else colorView?.setTextColor(Color.parseColor("#00ff00"))
        // The trailing dash joins the nickname to the method text on the next view. For example,
        // nickname A with payType 2 reads as "A-" followed by the second method label.
        holder?.setText(R.id.user_consumption_item_type, "${consumption?.adminNickName}-")
        holder?.setText(R.id.user_consumption_item_is, typeName)
    }
}

/*
 * Binds one points-history entry: a date label marked as a gain or a spend, the signed change, and
 * the running total after it.
 */
package com.community.games.pulgins.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.user.model.PointsHistoryList
import pw.calretec.utils_lib.util.DateUtils2

class UserPointsHistoryAdapter(mList: MutableList<PointsHistoryList>) : BaseQuickAdapter<PointsHistoryList,BaseViewHolder>(R.layout.user_points_history_item,mList){

    override fun convert(holder: BaseViewHolder?, item: PointsHistoryList?) {
        renderHistoryItem(holder,item)
    }

    protected fun renderHistoryItem(holder : BaseViewHolder?, list: PointsHistoryList?){
        val bian : String
        // Only positive values get a "+" and the 获得 suffix; zero and negatives take 消费 and print
        // as they are, e.g. 5 → "+5", -3 → "-3", 0 → "0". list must be non-null.
        if(list!!.points > 0){
            holder?.setText(R.id.user_points_history_item_time,DateUtils2.formatChineseDate(list.createTime.toString()) +"获得")
            bian = "+${list.points}"
        }else{
            bian = "${list.points}"
            holder?.setText(R.id.user_points_history_item_time,DateUtils2.formatChineseDate(list.createTime.toString()) +"消费")
        }
        // The same signed text goes into both the change view and the dan view.
        holder?.setText(R.id.user_points_history_item_bian,bian)
        holder?.setText(R.id.user_points_history_item_dan,bian)
        holder?.setText(R.id.user_points_history_item_zong,"总积分" + list.pointsNow)
    }

}

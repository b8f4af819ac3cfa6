/*
 * Binds time-limited coupon offers (Pmlistinfo) into user_hyq_kl_item rows, each with a countdown
 * and a claim button. convertInfo fills the texts, then compares the parsed start and end times
 * with the current time to pick a state: claimed, not yet started, running or ended. The
 * not-started state chains two countdowns through one end listener, which reads the button text to
 * tell which phase just finished.
 */
package com.community.games.pulgins.user.adapter

import android.widget.TextView
import cn.iwgang.countdownview.CountdownView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.mall.entity.Pmlistinfo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class UserYHQKLAdapter(datas: List<Any?>) :
    BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_hyq_kl_item, datas) {
    /**
     * Read afresh on each access. Every row and countdown is measured from the moment it is
     * used, not from when the adapter was built.
     */
    private val now: Date get() = Date()
    override fun convert(helper: BaseViewHolder, item: Any) {
        convertInfo(helper, item as Pmlistinfo)
    }

    protected open fun convertInfo(helper: BaseViewHolder?, pmlistinfo: Pmlistinfo?) {
        // The type is a string here. Any value other than 2 or 3, including a null item, shows the
        // same name as 1.
        val cjname = when (pmlistinfo?.type) {
            "1" -> "满减券"
            "2" -> "包邮券"
            "3" -> "减邮券"
            else -> "满减券"
        }
        if (pmlistinfo?.outMoney?.toDouble() == 0.0) {
            helper?.setText(R.id.user_hyq_kl_money, cjname)
        } else {
            helper?.setText(R.id.user_hyq_kl_money, "￥" + pmlistinfo?.outMoney)
        }
        helper?.setText(
            R.id.user_hyq_kl_message,
            "满" + pmlistinfo?.money + "元可用\n" + pmlistinfo?.phoneStoreName + "\n" + "有效期至：" + pmlistinfo?.lastusetime
        )
        helper?.setText(R.id.user_hyq_kl_name, cjname)
        helper?.setText(R.id.user_hyq_kl_num, "剩余：" + pmlistinfo?.stock)
        val countdown = helper?.getView<CountdownView>(R.id.user_hyq_kl_time)
        val starttime = parseTime(pmlistinfo?.stime.toString())
        val endtime = parseTime(pmlistinfo?.etime.toString())
        // The current time in milliseconds, read once so that every comparison in this bind uses
        // the same instant.
        val isover = now.getTime()
        val bt = helper?.getView<TextView>(R.id.user_hyq_kl_bt)
        // A recycled row drops the count and end listener of the coupon it showed before.
        countdown?.stop()
        countdown?.allShowZero()
        countdown?.setOnCountdownEndListener(null)
        // A claimed coupon counts down to its end only while the end is still ahead. For example,
        // an end 90,000 ms past isover starts a 90-second count.
        if (pmlistinfo?.getstate == "1") {
            helper?.setText(R.id.user_hyq_kl_bt, "已领取")
            bt?.setTextColor(mContext.getResources().getColor(R.color.color_f8b1ae))
            bt?.setBackgroundResource(R.drawable.yhq_text_bj_red)
            if (endtime > isover) {
                countdown?.start(endtime - isover)
            }
        } else if (starttime > isover && pmlistinfo?.getstate == "0") {
            helper?.setText(R.id.user_hyq_kl_bt, "准备抢券")
            bt?.setTextColor(mContext.getResources().getColor(R.color.app_white))
            bt?.setBackgroundResource(R.drawable.yhq_bt_bg)
            countdown?.start(starttime - isover)
            // This listener fires twice. After the start count, the button still shows the ready
            // text, so it switches to the grab text and starts a second count. When that count
            // ends, the grab text turns into the ended text.
            countdown?.setOnCountdownEndListener { cv ->
                if (bt?.getText().toString().equals("立即抢券")) {
                    bt?.setText("已结束")
                } else if (bt?.getText().toString().equals("准备抢券")) {
                    helper?.addOnClickListener(R.id.user_hyq_kl_bt)
                    bt?.setText("立即抢券")
                    bt?.setTextColor(mContext.getResources().getColor(R.color.app_white))
                    bt?.setBackgroundResource(R.drawable.yhq_text_bj_lv)
                    // Measured from the moment the start countdown ends, so it covers only the
                    // time left until the end.
                    countdown?.start(endtime - now.getTime())
                }
            }
        } else if (starttime + 1 <= isover && endtime - 1 >= isover) {
            helper?.addOnClickListener(R.id.user_hyq_kl_bt)
            bt?.setBackgroundResource(R.drawable.yhq_text_bj_lv)
            bt?.setTextColor(mContext.getResources().getColor(R.color.app_white))
            bt?.setText("立即抢券")
            countdown?.start(endtime - isover)
            countdown?.setOnCountdownEndListener { cv ->
                bt?.setText("已结束")
                bt?.setTextColor(mContext.getResources().getColor(R.color.app_white))
                bt?.setBackgroundResource(R.drawable.yhq_text_bj_hui)
            }
        } else if (endtime <= isover) {
            bt?.setText("已结束")
            bt?.setTextColor(mContext.getResources().getColor(R.color.app_white))
            bt?.setBackgroundResource(R.drawable.yhq_text_bj_hui)
        }
    }

    /**
     * Parses in the default locale and time zone. A string in any other form, such as the text
     * null from a missing time, throws ParseException and aborts the bind.
     */
    @Throws(ParseException::class)
    fun parseTime(dateStr: String): Long {
        val time = SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(dateStr)
        return time.getTime()
    }
}

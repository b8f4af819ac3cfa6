/*
 * Shows a consolation result with a points amount passed through the Intent, and closes when its
 * button is tapped. When AppState.sjType is 0, the amount is also added to the cached user's
 * points and written back through AppCacheKeys.UserCache.
 */
package com.community.games.app.activity

import android.content.Intent
import android.widget.TextView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.AppState
import com.community.games.app.BaseActivity

class ConsolationPrizeActivity : BaseActivity(R.layout.consolation_prizes_activity){
    companion object {
        private var extraKey = "KEY_CONSOLATION_INFO"

        fun start(activity: BaseActivity,info: Int?){
            val intent = Intent(activity, ConsolationPrizeActivity::class.java)
            intent.putExtra(extraKey,info)
            activity.startActivity(intent)
        }
    }

    override fun onInitViewsAndData() {
        // Read with a default of 0, so a missing extra shows 0 points and adds nothing.
        val info = intent.getIntExtra(extraKey,0)
        val consolationPrizesBt = findViewById<TextView>(R.id.consolation_prizes_bt)
        consolationPrizesBt.setOnClickListener{
            finish()
        }
        val consolationPrizesMessage = findViewById<TextView>(R.id.consolation_prizes_message)
        consolationPrizesMessage.text = "别气馁,\n送您"+info+"积分继续再接再厉哦!"
        val consolationPrizesNum = findViewById<TextView>(R.id.consolation_prizes_num)
        consolationPrizesNum.text = info.toString()

        //写入点积分数据到缓存
        if(AppState.sjType==0){
            val user = AppCacheKeys.UserCache.getUser()
            // For example, info 5 with 20 cached points gives 25. If the cached points are null
            // they count as 0, and if there is no cached user the safe call skips the assignment.
            user?.points = info +(user?.points ?:0)
            AppCacheKeys.UserCache.setUser(user)
        }
    }

}

/*
 * Shows the coupon won on the end screen, taking its amounts from the cached order rather than
 * from the intent. The order type picks which fields are filled, the length of the money string
 * then sets the font size of the reduction field, and the button hands off to the user's coupon
 * list.
 */
package com.community.games.app.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.pulgins.user.ui.UserYHQActivity

class GameEndYHQActivity : BaseActivity(R.layout.game_end_yhq_activity) {


    override fun onInitViewsAndData() {

        val sjOrder = AppCacheKeys.SjOrderCache.getSjOrder()

        // Types 1 and 3 fill both amounts the same way; type 2 hides the reduction and its unit
        // and shows only the threshold. A null order or any other type leaves the layout text
        // unchanged.
        when (sjOrder?.type) {
            1 -> {
                findViewById<TextView>(R.id.game_end_yhq_jian).text = sjOrder!!.outMoney.toString()
                findViewById<TextView>(R.id.game_end_yhq_man).text = sjOrder.money.toString()

            }
            2 -> {
                findViewById<TextView>(R.id.game_end_yhq_jian)?.visibility = View.GONE
                findViewById<TextView>(R.id.game_end_yhq_yuan)?.visibility = View.GONE
                findViewById<TextView>(R.id.game_end_yhq_man).text = sjOrder!!.money.toString()
            }
            3 -> {
                findViewById<TextView>(R.id.game_end_yhq_jian).text = sjOrder!!.outMoney.toString()
                findViewById<TextView>(R.id.game_end_yhq_man).text = sjOrder.money.toString()
            }
        }

                // 金额越长，字号越小
                when(sjOrder?.money.toString().length){
                    // With no cached order the string is "null", length 4, giving 30F; a length of
                    // 3, such as "9.5", gives 40F, and lengths over 4 keep the layout's size.
                    1->findViewById<TextView>(R.id.game_end_yhq_jian).textSize=60F
                    2->findViewById<TextView>(R.id.game_end_yhq_jian).textSize=50F
                    3->findViewById<TextView>(R.id.game_end_yhq_jian).textSize=40F
                    4->findViewById<TextView>(R.id.game_end_yhq_jian).textSize=30F

                }


        // Opens the coupon list and closes this screen so back does not return here.
        findViewById<TextView>(R.id.game_end_yhq_bt).setOnClickListener {
            startActivity(Intent(this,UserYHQActivity::class.java))
            finish()
        }
    }

}

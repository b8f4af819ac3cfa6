/*
 * Lets the user pick one of four scratch-card games. The exchange point and prize list it was
 * launched with, both held as JSON text, are forwarded with the chosen type to the rules screen.
 */
package com.community.games.pulgins.ggl

import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.BaseActivity
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.entity.PrizesSJZQ
import kotlinx.android.synthetic.main.ggl_game_select_activity.*

class GGLGameSelectActivity : BaseActivity(R.layout.ggl_game_select_activity) {

    companion object {
        val prizeSjzqKey = "INTENT_PRIZE_SJZQ_KEY"
        val prizeListKey = "INTENT_PRIZE_LIST_KEY"

        fun launch(context: BaseActivity, obj: PrizesSJZQ, prizeList: List<Prizes>?) {
            val jumpValues = Intent(context, GGLGameSelectActivity::class.java)
            jumpValues.putExtra(prizeSjzqKey, JSONObject.toJSONString(obj))
            jumpValues.putExtra(prizeListKey, JSONObject.toJSONString(prizeList))
            context.startActivity(jumpValues)
        }
    }

    override fun onInitViewsAndData() {
        // Each layout maps to a fixed game type code, the same codes GGLGameInfoActivity switches
        // on.
        layout_ggl_ygqj.setOnClickListener {
            startGameInfo(4)
        }
        layout_ggl_mdcg.setOnClickListener {
            startGameInfo(3)
        }
        layout_ggl_fklc.setOnClickListener {
            startGameInfo(5)
        }
        layout_ggl_gjp.setOnClickListener {
            startGameInfo(1)
        }

    }

    // Prefixing an empty string turns a missing list extra into the text "null", which satisfies
    // the non-null parameter of GGLGameInfoActivity.launch.
    private fun startGameInfo(gameType: Int) {
        GGLGameInfoActivity.launch(
            this,
            gameType,
            getIntentEntity(prizeSjzqKey, PrizesSJZQ::class.java),
            "" + intent.getStringExtra(prizeListKey)
        )
    }


}

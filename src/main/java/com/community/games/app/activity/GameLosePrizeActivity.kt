/*
 * Shows the prize given after a lost game, reading the challenge result that the companion start
 * method stores as JSON under intentKey. The prize name and icon are shown only when that entity
 * is present, while both buttons are wired either way. Unlike the result screen's launcher, start
 * leaves the calling activity open.
 */
package com.community.games.app.activity

import android.content.Intent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSON
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.BaseActivity
import com.community.games.pulgins.prizes.entity.ChallengeJG
import com.community.games.pulgins.user.ui.UserAeardActivity
import com.community.games.view.StrokeTextView

/**
 * 游戏失败了，赠送些奖品
 */
class GameLosePrizeActivity : BaseActivity(R.layout.game_lose_prize) {

    override fun onInitViewsAndData() {
        supportActionBar?.hide()

        val jg = getIntentEntity(intentKey, ChallengeJG::class.java)
        if (jg != null) {
            findViewById<StrokeTextView>(R.id.game_lose_prize_name).text = "${jg.challengeresult}一份"
            // The icon is a path appended to the admin base URL.
            Glide.with(this).load(ApiConfig.adminBaseUrl + jg.icon).into(findViewById<ImageView>(R.id.game_lose_prize_img))
        }
        findViewById<ImageView>(R.id.game_lose_prize_bt).setOnClickListener {
            finish()
        }

        // Opens the prize list without finishing, so back returns here.
        findViewById<ImageView>(R.id.image_win_look_prizes).setOnClickListener {
            startActivity(Intent(context, UserAeardActivity::class.java))
        }
    }

    companion object PrizeLauncher {
        /**
         * Shared by start and onInitViewsAndData, so the writer and reader use the same key.
         */
        private var intentKey: String = "KEY_CHALLENGE_INFO"

        fun start(activity: BaseActivity, jg: ChallengeJG?) {
            val intent = Intent(activity, GameLosePrizeActivity::class.java)
            intent.putExtra(intentKey, JSON.toJSONString(jg))
            activity.startActivity(intent)
        }
    }
}

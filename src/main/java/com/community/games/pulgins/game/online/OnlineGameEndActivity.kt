/*
 * Shows the end-of-match score list for an online game and settles its reward. start turns the
 * records into JSON in an intent extra. onInitViewsAndData reads them back, sorts them by
 * descending count, shows them through OnlineGameEndAdapter and then calls settleReward.
 * settleReward either marks the top-scoring rows locally through awardByScore or posts the current
 * user's score with submitEndResult, whose response writes the granted amount into rank. Both
 * paths change the adapter's rows in place and redraw them, so the adapter must be attached before
 * settleReward runs.
 */
package com.community.games.pulgins.game.online

import android.content.Intent
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RoomApi
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.model.User
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.util.Logger

class OnlineGameEndActivity : BaseActivity(R.layout.online_game_end_activity) {

    /**
     * Orders records by count, highest first, with null counted as 0; counts 3, null and 7 sort to
     * 7, 3, null.
     */
    class ScoreComparator: Comparator<GameRecord> {
        override fun compare(o: GameRecord, o1: GameRecord): Int {
            return (o1.count ?: 0).compareTo(o.count ?: 0)
        }
    }

    override fun onInitViewsAndData() {
        supportActionBar?.hide()
        // Null when the extra is missing; the list is copied into a mutable one so it can be
        // sorted in place.
        val gameEndList = getIntentEntityList(gameEndInfoKey, GameRecord::class.java)?.toMutableList()
        gameEndList?.apply {
            if (size > 1) {
                sortWith(ScoreComparator())
            }
        }
        val recycler = findViewById<RecyclerView>(R.id.online_game_end_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        // The adapter starts empty and is filled below; awardByScore and submitEndResult later
        // fetch it back from the recycler, so it has to exist before settling.
        recycler.adapter = OnlineGameEndAdapter(ArrayList())
        if (gameEndList != null) {
            val adapter = recycler.adapter as OnlineGameEndAdapter
            adapter.setNewData(gameEndList)
            settleReward(gameEndList)
        } else {
            Logger.showLongToast("暂无数据显示")
            finish()
        }
        findViewById<Button>(R.id.online_game_end_bt).setOnClickListener {
            finish()
        }
    }

    // Decides whether to reward the top score locally or submit the current user's result
    private fun settleReward(list: MutableList<GameRecord>) {
        val user = AppCacheKeys.UserCache.getUser()
        // The user's own record is found by title "1-" plus userID, so user 42 matches the title
        // "1-42".
        val title = "1-${user?.userID}"
        val self = list.firstOrNull { it.title == title }
        val selfScore = self?.count
        val selfDate = self?.label
        val uuid = self?.timestamp
        when {
            // A lone record with a positive score is submitted straight away and settling stops;
            // otherwise the comparison below runs.
            list.size == 1 -> {
                if (selfScore!! > 0) {
                    submitEndResult(user!!, "1", selfDate.toString(), selfScore.toString())
                    return
                }
            }
        }
        // highest ends as the largest count, with null counted as 0; flag turns false once another
        // player has at least the user's positive score.
        var highest = 0
        var flag = true
        list.forEach {
            if (highest <= (it.count ?: 0)) {
                highest = it.count ?: 0
            }
            // With the user at 5 and another player at 5, flag becomes false, so the top rows are
            // rewarded locally instead of submitting.
            if (it.title != title && it.count >= selfScore!! && selfScore > 0) {
                flag = false
            }
        }
        when {
            flag -> {
                // flagSelf holds only if every record has another title, equals the user's count
                // and has an older timestamp than the user's own record.
                val flagSelf = list.all {
                    it.title != title && selfScore != null && selfScore == it.count && uuid!! > it.timestamp!!
                }
                if (flagSelf) {
                    awardByScore(highest)
                } else {
                    submitEndResult(user!!, "1", selfDate.toString(), selfScore.toString())
                }
            }
            else -> {
                awardByScore(highest)
            }
        }
    }

    /**
     * Each row whose count equals score gets rank equal to the row count times the server's yb;
     * for example, 4 rows and yb 10 give 40 to each tied top row. Only the changed rows are
     * redrawn.
     */
    private fun awardByScore(score: Int) {
        val recycler = findViewById<RecyclerView>(R.id.online_game_end_recycler)
        val adapter = recycler.adapter as OnlineGameEndAdapter
        adapter.data.forEachIndexed { index, gameRecord ->
            if (gameRecord.count == score) {
                gameRecord.rank = adapter.data.size * AppCacheKeys.ServerConfigCache.getServerConfig()!!.yb
                adapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Posts the user's date and score through RoomApi.getPoint. On a success status, a non-zero
     * "getyb" value from message becomes the rank of the user's own row, matched by the same "1-"
     * title. A zero value or any other status leaves the rows unchanged.
     */
    private fun submitEndResult(user: User, ty: String, date: String, score: String) {
        val title = "1-${user.userID}"
        RoomApi.getPoint(user.userID.toString(), ty, date, score, object : ApiListener<BaseModel<JSONObject>> {
            override fun onSuccess(
                requestCode: Int,
                response: SimpleResponse<BaseModel<JSONObject>, String>?,
                data: BaseModel<JSONObject>
            ) {
                if (data.status == ApiConfig.successStatus) {
                    val ybCount = data.message?.getIntValue("getyb")
                    when {
                        ybCount != null && ybCount != 0 -> {
                            val recycler = findViewById<RecyclerView>(R.id.online_game_end_recycler)
                            val adapter = recycler.adapter as OnlineGameEndAdapter
                            adapter.data.forEachIndexed { index, gameRecord ->
                                if (gameRecord.title == title) {
                                    gameRecord.rank = ybCount
                                    adapter.notifyItemChanged(index)
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Shared by start and onInitViewsAndData: the list travels as a JSON string and is parsed
         * back into GameRecord objects by getIntentEntityList.
         */
        private val gameEndInfoKey = "KEY_GAMEEND_INFO"
        fun start(activity: BaseActivity, gameEndList: ArrayList<GameRecord>) {
            val intent = Intent(activity, OnlineGameEndActivity::class.java)
            intent.putExtra(gameEndInfoKey, JSON.toJSONString(gameEndList))
            activity.startActivity(intent)
        }
    }
}

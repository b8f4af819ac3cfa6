/*
 * Draws one GameRecord per online_game_end_item row: the image comes from summary, the name from
 * subtitle, the score from count and the reward label from rank. The activity changes rank in
 * place and calls notifyItemChanged, which runs bindItem again for that row.
 */
package com.community.games.pulgins.game.online

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig

class OnlineGameEndAdapter(gameEndList: List<GameRecord>) : BaseQuickAdapter<GameRecord, BaseViewHolder>(R.layout.online_game_end_item,gameEndList) {


    override fun convert(holder: BaseViewHolder?, o: GameRecord?) {
        bindItem(holder, o)
    }

    protected fun bindItem(holder: BaseViewHolder?, gameEndRecord: GameRecord?) {
        val img = gameEndRecord?.summary
        when {
            img.isNullOrEmpty() -> holder?.getView<ImageView>(R.id.online_game_end_item_img)?.setImageResource(R.mipmap.ic_launcher)
            img!!.contains("http://") || img.contains("https://") ->
                Glide.with(mContext)
                    .load(gameEndRecord?.summary.toString())
                    .into(holder?.getView<ImageView>(R.id.online_game_end_item_img)!!)
            else ->
                Glide.with(mContext)
                    .load(ApiConfig.adminBaseUrl + gameEndRecord?.summary)
                    .into(holder?.getView<ImageView>(R.id.online_game_end_item_img)!!)
        }
        holder?.setText(R.id.online_game_end_item_name, gameEndRecord?.subtitle.toString())
        holder?.setText(R.id.online_game_end_item_fraction, "分数\n" + gameEndRecord?.count)
        // A non-zero rank, set while the activity settles rewards, makes the reward label visible
        // and fills in the amount.
        when {
            gameEndRecord?.rank != 0 -> {
                holder?.getView<TextView>(R.id.online_game_end_item_zuanshi)?.visibility = View.VISIBLE
                holder?.setText(R.id.online_game_end_item_zuanshi, "钻石x" + gameEndRecord?.rank)
            }
        }
    }


}

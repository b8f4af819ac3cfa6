/*
 * Binds each Game to a game_fragment_item row. Glide loads the image from ApiConfig.adminBaseUrl
 * followed by gameImg. The name and info fill text views, and the online count and button label
 * are fixed strings. The join button is registered as a child click, so the hosting screen's
 * item-child click listener handles the tap rather than this adapter.
 */
package com.community.games.pulgins.game

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.entity.Game

class GameFragmenAdapter(list: List<Game>)
    : BaseQuickAdapter<Game, BaseViewHolder>(R.layout.game_fragment_item, list) {

    override fun convert(holder: BaseViewHolder?, o: Game?) {
        bindItem(holder, o)
    }

    protected fun bindItem(holder: BaseViewHolder?, game: Game?) {
        Glide.with(mContext)
                .load(ApiConfig.adminBaseUrl + game?.gameImg)
                .into(holder?.getView<ImageView>(R.id.game_fragment_item_img)!!)
        holder?.setText(R.id.game_fragment_item_name, game?.gameName)
        holder?.setText(R.id.game_fragment_item_info, game?.gameInfo)
        holder?.setText(R.id.game_fragment_item_num, "当前在线人数：10万")
        holder?.addOnClickListener(R.id.game_fragment_item_bt_in)
        holder?.setText(R.id.game_fragment_item_bt_in, "加入游戏")
    }
}

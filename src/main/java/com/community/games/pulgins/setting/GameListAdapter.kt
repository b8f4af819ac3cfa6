/*
 * Renders each Game as a setting_game_activity_item row, loading its image from
 * ApiConfig.adminBaseUrl plus gameImg and setting title and info. It labels the start button from
 * the installed version of gamePackage compared with the game's versionCode. It registers that
 * button as a child click, and GameManageActivity reads the label to choose launch or download.
 */
package com.community.games.pulgins.setting

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.entity.Game
import pw.calretec.utils_lib.util.PackageUtils

class GameListAdapter(list: List<Game>)
    : BaseQuickAdapter<Game, BaseViewHolder>(R.layout.setting_game_activity_item, list) {

    override fun convert(holder: BaseViewHolder?, item: Game?) {
        bindGameItem(holder, item)
    }

    //加载游戏item
    protected fun bindGameItem(holder: BaseViewHolder?, game: Game?) {
        Glide.with(mContext)
                .load(ApiConfig.adminBaseUrl + game?.gameImg)
                .into(holder?.getView<ImageView>(R.id.image_icon)!!)

        // A null game or name gives the literal text "null" here, since toString on a null
        // receiver returns it.
        holder?.setText(R.id.text_title, game?.gameName.toString())
        holder?.setText(R.id.text_message, game?.gameInfo.toString())
        holder?.addOnClickListener(R.id.text_start_game)
        //未安装显示下载，已安装版本较低显示更新，否则显示开始
        val versionCode = PackageUtils.getVersionCode(game?.gamePackage)
        when {
            versionCode == -1 -> holder?.setText(R.id.text_start_game, "下载")
            // A null versionCode on the game counts as 0, so any installed copy shows 开始. For
            // example, installed 3 against 5 shows 更新.
            versionCode < (game?.versionCode ?: 0) -> holder?.setText(R.id.text_start_game, "更新")
            else -> holder?.setText(R.id.text_start_game, "开始")
        }
    }
}

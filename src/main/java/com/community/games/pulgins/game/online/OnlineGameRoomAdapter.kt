/*
 * Binds room users into rows showing an avatar, name, readiness label and an out button.
 * onBindViewHolder stores the row position before delegating, so bindRoomItem can read it when it
 * decides whether to show the button.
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
import com.community.games.app.AppCacheKeys

class OnlineGameRoomAdapter(mList : MutableList<RoomUser>) : BaseQuickAdapter<RoomUser, BaseViewHolder>(R.layout.online_game_room_item,mList){

    /**
     * Set to true once the cached user matches the first row; nothing here resets it, so it
     * carries over to later bindings.
     */
    private var userInRoom : Boolean = false;
    /**
     * Written just before super triggers convert; stays -1 until the first bind.
     */
    private var currentPosition = -1;
    override fun convert(helper: BaseViewHolder?, item: RoomUser?) {

        bindRoomItem(helper,item);

    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        this.currentPosition = position;
        // Must come after the position is stored, because super calls convert, which reads
        // currentPosition.
        super.onBindViewHolder(holder, position);
    }

    protected fun bindRoomItem(helper : BaseViewHolder?,roomUser : RoomUser?){

        if (roomUser?.icon.isNullOrEmpty()){
            helper?.getView<ImageView>(R.id.online_game_room_item_img)?.setImageResource(R.mipmap.ic_launcher);
        }else{
            // Absolute URLs are loaded as-is, relative paths are resolved against the admin base URL
            if (roomUser?.icon!!.contains("http://") || roomUser?.icon!!.contains("https://")){
                Glide
                        .with(mContext)
                        .load(roomUser?.icon)
                        .into(helper?.getView<ImageView>(R.id.online_game_room_item_img)!!);
            }else{

                // The icon is appended straight to adminBaseUrl, with no separator added.
                Glide
                        .with(mContext)
                        .load(ApiConfig.adminBaseUrl+roomUser?.icon)
                        .into(helper?.getView<ImageView>(R.id.online_game_room_item_img)!!);
            }
        }
        helper?.setText(R.id.online_game_room_item_name,roomUser?.name);
        val user = AppCacheKeys.UserCache.getUser();
        // Visible by default, but hidden on the first row when it matches the cached user, and on
        // any row while userInRoom is false. For userID 7, the key to match is "1-7".
        helper?.getView<TextView>(R.id.online_game_room_item_bt_out)?.visibility = View.VISIBLE;
        if ("1-${user?.userID}" == roomUser?.userKey && currentPosition.equals(0)){
            userInRoom = true;
            helper?.getView<TextView>(R.id.online_game_room_item_bt_out)?.visibility = View.GONE;
        }
        if (!userInRoom && helper != null){
            helper?.getView<TextView>(R.id.online_game_room_item_bt_out)?.visibility = View.GONE;
        }
        // Lets the adapter's child click listener receive taps on the button.
        helper?.addOnClickListener(R.id.online_game_room_item_bt_out);
        // Only the exact string "0" gives the not-ready label; any other value, null included,
        // gives ready.
        if (roomUser?.score == "0"){
            helper?.setText(R.id.online_game_room_item_type,"未准备");
        }else{
            helper?.setText(R.id.online_game_room_item_type,"已准备");
        }
    }
}

/*
 * Binds RoomInfo rows in the room list, showing each room's name and player count. It registers
 * the join button so the adapter's child click callback can handle it.
 */
package com.community.games.pulgins.game.online

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R

class OnlineGameRoomListAdapter(list: MutableList<RoomInfo>?) : BaseQuickAdapter<RoomInfo, BaseViewHolder>(R.layout.online_game_room_list_item, list) {
    override fun convert(helper: BaseViewHolder?, item: RoomInfo?) {
        bindItem(helper, item)
    }

    protected fun bindItem(holder: BaseViewHolder?, roomInfo: RoomInfo?) {
        holder?.addOnClickListener(R.id.online_game_room_list_item_bt_in)
        holder?.setText(R.id.online_game_room_list_item_name, roomInfo?.roomName)
        // A null room shows 0 players; otherwise the count is the list size, so a room with three
        // users shows 3.
        if (roomInfo?.users == null) {
            holder?.setText(R.id.online_game_room_list_item_number, "房间人数：0人")
        } else {
            holder?.setText(R.id.online_game_room_list_item_number, "房间人数：${(roomInfo?.users ?: listOf()).size}人")
        }
    }
}

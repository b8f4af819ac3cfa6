/*
 * Binds a conversation summary row: the other party's account as the title, plus the message text
 * and its creation time.
 */
package com.community.games.pulgins.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.community.games.R
import com.community.games.pulgins.chat.entity.Chat
import com.community.games.pulgins.user.model.User

class ChatListAdapter(private val user:User, list: List<Chat>) : BaseQuickAdapter<Chat, BaseViewHolder>(R.layout.chat_list_activity_item,list) {

    override fun convert(helper: BaseViewHolder?, item: Chat?) {
        bindChat(helper,item!!)
    }

    protected fun bindChat(helper: BaseViewHolder?, chat: Chat){
        // When the current user sent the message the partner is the recipient, so tAccount is
        // shown; otherwise the sender's account is shown.
        if("1-${user.userID}"==chat.userID){
            helper?.setText(R.id.text_title,chat.tAccount.toString())
        }
        else{
            helper?.setText(R.id.text_title,chat.account.toString())
        }
        helper?.setText(R.id.text_message,chat.text.toString())
        helper?.setText(R.id.text_time,chat.createTime.toString())
    }

}

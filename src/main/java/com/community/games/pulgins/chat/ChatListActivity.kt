/*
 * Shows one row per conversation partner, built from chat messages stored locally with LitePal,
 * and opens the conversation screen when a row is tapped. Every reload, whether from an event, a
 * page change or initial setup, rereads all messages and replaces the adapter.
 */
package com.community.games.pulgins.chat

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.community.games.R
import com.community.games.app.AppCacheKeys
import com.community.games.app.BaseActivity
import com.community.games.app.event.LEvent
import com.community.games.challenge.ListRefreshController
import com.community.games.pulgins.chat.entity.Chat
import com.community.games.pulgins.user.model.User
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.chat_list_activity.*
import org.litepal.LitePal

class ChatListActivity:BaseActivity(R.layout.chat_list_activity),
    BaseQuickAdapter.OnItemClickListener,
    ListRefreshController.RefreshCallback{

    /**
     * Read once when the activity is constructed; the cached user must exist, or the !! throws
     * before the screen is built.
     */
    private val user: User = AppCacheKeys.UserCache.getUser()!!

    override fun onPageChanged(refreshLayout: RefreshLayout, total: Int, pages: Int) {
        autoRefreshLayout.autoRefresh()
        onInitViewsAndData()
    }

    override fun onLEventMainThread(eventT: LEvent) {
        onInitViewsAndData()
    }

    override fun onInitViewsAndData() {

        val chatList: MutableList<Chat> = mutableListOf()

        val chatAllList= LitePal.order("ID desc").find(Chat::class.java)

        // Keep only the newest message of each conversation partner
        chatAllList.groupBy { if(it.userID=="1-${user.userID}")it.toUserID else it.userID }.forEach {

            // The query sorts by ID descending and groupBy keeps that order inside each group, so
            // index 0 is the newest; e.g. IDs 9, 7 and 4 with one partner keep 9.
            chatList.add(it.value[0])
        }

        recycler.layoutManager=LinearLayoutManager(context)

        recycler.adapter=ChatListAdapter(user,chatList).apply {

            setOnItemClickListener(this@ChatListActivity)
        }

        ListRefreshController(autoRefreshLayout,this).showEmptyView(recycler,"暂时还没有聊天记录哦！")

        // Ends the refresh started by autoRefresh in onPageChanged or by the user.
        autoRefreshLayout.finishRefresh()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item=adapter?.getItem(position) as Chat

        ChatDetailsActivity.start(this,item)

    }



}

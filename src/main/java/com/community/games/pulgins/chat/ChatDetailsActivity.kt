/*
 * Shows a one-to-one chat with a single peer and sends new messages to them. On start it works out
 * the peer's id, avatar and account from the Chat in the intent. It passes a numeric id made from
 * the peer id to SocketService, clears notifications, and loads stored messages from LitePal into
 * the list. If the intent text carries a [gid] or [oid] tag, it shows a card for a product or
 * order that can be sent as a message. Incoming CHAT_MESSAGE events are added to the list when
 * they involve the peer, and onDestroy sets the SocketService id back to 0.
 */
package com.community.games.pulgins.chat

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.alibaba.fastjson.JSONObject
import com.community.games.R
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys.UserCache
import com.community.games.app.BaseActivity
import com.community.games.app.event.LEvent
import com.community.games.app.event.LType
import com.community.games.app.service.SocketService
import com.community.games.pulgins.chat.entity.Chat
import com.community.games.pulgins.mall.entity.GoodDetail
import com.community.games.pulgins.user.model.User
import com.community.games.pulgins.user.model.UserOrderList
import com.community.games.pulgins.user.model.UserOrderListItem
import org.litepal.LitePal

class ChatDetailsActivity : BaseActivity(R.layout.chat_details_activity) {

    /**
     * Asserted non-null when the activity is constructed, so a missing cached user throws before
     * any view is set up.
     */
    val currentUser: User = UserCache.getUser()!!
    private var chat: Chat? = null
    var otherUserId: String? = null
    var otherAvatar: String? = null
    var otherAccount: String? = null
    private var notificationId = 0
    /**
     * Text that the card's send button posts as a message; start puts it as this extra, defaulting
     * to an empty string.
     */
    private var fromInfo = ""

    override fun onInitViewsAndData() {
        fromInfo = intent.getStringExtra(intentChatFromKey)

        chat = getIntentEntity(intentChatInfoKey, Chat::class.java)
        // The peer is whichever side is not the current user: if currentUser.userID is 23 and
        // chat.toUserID is "1-23", the peer is chat.userID, otherwise it is chat.toUserID.
        otherUserId = if (chat?.toUserID == "1-${currentUser.userID}") chat?.userID else chat?.toUserID
        otherAvatar = if (chat?.simg == currentUser.simg) chat?.tSimg else chat?.simg
        otherAccount = if (chat?.account == currentUser.account) chat?.tAccount else chat?.account
        // The peer id doubles as notification id, e.g. "1-23" becomes 100023
        notificationId = otherUserId!!.replace("-", "000", false).toLong().toInt()

        // Given the same number used for notifications; onDestroy sets it back to 0.
        SocketService.setCurrentId(notificationId)

        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(0)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)

        supportActionBar?.setTitle(otherAccount)

        // Every stored message in which the peer is either sender or recipient.
        val list = LitePal.where("UserID == ? or ToUserID == ?", otherUserId, otherUserId)
            .find(Chat::class.java)
        val adapter = ChatDetailsAdapter(this, currentUser, list)
        val recycler: RecyclerView = findViewById(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = adapter
        recycler.scrollToPosition(list.size - 1)

        findViewById<TextView>(R.id.text_chat_post).setOnClickListener { sendMessage() }

        // Posts fromInfo to the peer as a normal private message, then hides the card so it is
        // sent only once per screen.
        findViewById<TextView>(R.id.text_chat_from_info_send).setOnClickListener {
            ChatApi.sendPrivateChat(
                currentUser.userID.toString(),
                otherUserId.toString(),
                fromInfo,
                currentUser.account!!,
                currentUser.simg!!,
                otherAccount ?: "",
                otherAvatar ?: ""
            )
            findViewById<RelativeLayout>(R.id.layout_from_info).visibility = View.GONE
        }

        // contains matches the tag anywhere in fromInfo, so text such as "[gid]5[/gid]" selects
        // the product card.
        if (fromInfo.contains("\\[gid](.*)\\[/gid]".toRegex())) {
            // start stored this extra as JSON, and it is read back here as a GoodDetail.
            val goodDetail =
                getIntentEntity(intentChatFromObjKey, GoodDetail::class.java)

            (findViewById<TextView>(R.id.text_chat_from_info_title)).text =
                goodDetail?.sJ_GoodsName
            findViewById<TextView>(R.id.text_chat_from_info_money).text = "￥ ${goodDetail?.sJ_GMoney_Now}"
            Glide.with(this)
                .load("${ApiConfig.sjBaseUrl}${goodDetail?.sJ_Goods_Icon}")
                .into(findViewById<ImageView>(R.id.image_chat_from_info_icon))
            findViewById<TextView>(R.id.text_chat_from_info_send).text = "发送宝贝链接"
        } else if (fromInfo.contains("\\[oid](.*)\\[/oid]".toRegex())) {
            val userOrderList = getIntentEntity(
                intentChatFromObjKey,
                UserOrderList::class.java
            )
            // The order is assumed to have at least one item: with 3 items the title shows the
            // first item's name and the count 3.
            val list: List<UserOrderListItem> =
                userOrderList?.list!!
            findViewById<TextView>(R.id.text_chat_from_info_title).text =
                "${list[0].sJ_GoodsName} 等${list.size}件商品"
            findViewById<TextView>(R.id.text_chat_from_info_money).text = "订单号：${userOrderList.sJ_OrderNum}"
            Glide.with(this)
                .load("${ApiConfig.sjBaseUrl}${list[0].sJ_Goods_Icon}")
                .into(findViewById<ImageView>(R.id.image_chat_from_info_icon))
            findViewById<TextView>(R.id.text_chat_from_info_send).text = "发送订单链接"
        } else {
            // With no recognised tag, for example the default empty fromInfo, the card stays
            // hidden.
            findViewById<RelativeLayout>(R.id.layout_from_info).visibility = View.GONE
        }
    }


    override fun onLEventMainThread(eventT: LEvent) {

        // For every chat event, including ones for other peers, the notification with this peer's
        // id is cancelled afterwards.
        if (eventT.type === LType.CHAT_MESSAGE) {
            val data = eventT.obj as Chat
            val userId = data.userID
            val toUserId = data.toUserID
            // Only events whose sender or recipient is the peer are added to this conversation.
            if (userId == otherUserId || toUserId == otherUserId) {
                val recycler: RecyclerView = findViewById(R.id.recycler)
                (recycler.adapter as ChatDetailsAdapter).addData(data)
                // Scrolls to the newest row after each added message.
                recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
                // Clear the input once our own sent message comes back
                if ((findViewById<EditText>(R.id.edit_chat_message)).text.toString() == data.text) {
                    findViewById<EditText>(R.id.edit_chat_message).setText("")
                }
            }
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(
                notificationId
            )
        }
    }

    /**
     * The input is not cleared here; it is cleared only when the sent message comes back as an
     * event whose text matches the input. Empty input sends nothing.
     */
    private fun sendMessage() {
        val editText: EditText = findViewById(R.id.edit_chat_message)
        val content: String = editText.text.toString()
        if (content.isNotEmpty()) {
            ChatApi.sendPrivateChat(
                currentUser.userID.toString(), otherUserId.toString(), content, currentUser.account!!,
                currentUser.simg!!, otherAccount ?: "",
                otherAvatar ?: ""
            )
        }
    }

    /**
     * Only chat is replaced from the new intent's JSON; otherUserId, the title and the list keep
     * their earlier values, and the notification is cancelled with the existing id.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        chat =
            JSONObject.parseObject(intent?.getStringExtra(intentChatInfoKey), Chat::class.java)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancel(
            notificationId
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        SocketService.setCurrentId(0)
    }

    companion object {
        private const val intentChatInfoKey = "INTENT_CHAT_INFO_KEY"
        private const val intentChatFromKey = "INTENT_CHAT_FROM_KEY"
        private const val intentChatFromObjKey = "INTENT_CHAT_FROM_OBJ_KEY"

        /**
         * These getters expose the private extra keys so other classes can build or read the same
         * intent.
         */
        fun getChatInfoKey(): String {
            return intentChatInfoKey
        }

        fun getChatFromKey(): String {
            return intentChatFromKey
        }

        fun getChatFromObjKey(): String {
            return intentChatFromObjKey
        }

        /**
         * Both chat and the optional object o are put into the intent as JSON strings; the default
         * empty typeInfo leads onInitViewsAndData to hide the card.
         */
        fun start(
            context: BaseActivity,
            chat: Chat,
            typeInfo: String = "",
            o: Any? = null
        ) {
            val intent = Intent(context, ChatDetailsActivity::class.java)
            intent.putExtra(getChatInfoKey(), JSONObject.toJSONString(chat))
            intent.putExtra(getChatFromKey(), typeInfo)
            intent.putExtra(getChatFromObjKey(), JSONObject.toJSONString(o))
            context.startActivity(intent)
        }
    }
}

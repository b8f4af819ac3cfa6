/*
 * Android service that owns a Netty socket client and bridges it to EventBus events. On creation
 * it registers itself and posts SOCKET_CONNECT, which its own LEvent subscriber turns into a
 * connect call. A successful connect posts a Login SEvent if a user is cached, and that handler
 * switches the LitePal database and sends the login frame. Incoming frames are parsed as JSON and
 * dispatched by their Method name into LEvent posts, saved chats, notifications or cached user
 * balance updates. Outbound SEvents and LEvents are sent through the same client.
 */
package com.community.games.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.AppCacheKeys
import com.community.games.app.event.LEvent
import com.community.games.app.event.LType
import com.community.games.app.event.SEvent
import com.community.games.app.event.SType
import com.community.games.app.http.NettySender
import com.community.games.challenge.NotificationHelper
import com.community.games.pulgins.chat.entity.Chat
import com.community.games.pulgins.game.online.GameLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.litepal.LitePal
import org.litepal.LitePalDB
import pw.calretec.netty.NettyClient
import pw.calretec.netty.NettyListener
import pw.calretec.utils_lib.util.Logger
import pw.calretec.utils_lib.util.PackageUtils

class SocketService : Service(), NettyListener {

    /**
     * Created on first use, with the service itself passed as the NettyListener that receives
     * connect, failure and message callbacks.
     */
    val netty: NettyClient by lazy {
        NettyClient(ApiConfig.serverIp, ApiConfig.port, this)
    }

    override fun onCreate() {
        super.onCreate()
        // The check avoids EventBus's error on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Registration must come first, because the connect is started by this service's own
        // LEvent subscriber reacting to this post.
        LEvent.post(LType.SOCKET_CONNECT)
    }

    override fun onConnected() {
        LEvent.post(LType.NETTY_CONNECT_SUCCESS)
        // Only an already cached user triggers an automatic login after a connect.
        if (AppCacheKeys.UserCache.getUser() != null) {
            SEvent.post(SType.Login)
        }
    }

    override fun onConnectFailed(e: Exception?) {
        LEvent.post(LType.NETTY_CONNECT_ERROR)
    }

    override fun onDisconnected() {}

    override fun onMessage(s: String?) {
        // Null or empty frames are dropped without logging.
        if (s != null && s.isNotEmpty()) {
            Logger.logInfo("SocketService 收到返回->$s")
            val objRes = JSONObject.parseObject(s)
            // getIntValue gives 0 when Status is missing, and the Login branch compares that value
            // against successStatus.
            val status = objRes.getIntValue("Status")
            val method = objRes.getString("Method")
            // Messages whose Method names no SType constant are ignored.
            val type = SType.values().firstOrNull { it.name == method } ?: return
            val obj = objRes.getJSONObject("Result")
            when (type) {
                SType.Login -> {
                    if (status == ApiConfig.successStatus) {
                        LEvent.post(LType.USER_LOGIN_SUCCESS)
                    } else {
                        LEvent.post(LType.USER_LOGIN_ERROR)
                    }
                }
                SType.PrivateChat -> {
                    val chat = JSONObject.parseObject(obj.toString(), Chat::class.java)
                    chat.save()
                    LEvent.post(LType.CHAT_MESSAGE, chat)
                    // Chats whose userID equals "1-" followed by the cached user's ID are saved
                    // and posted but raise no notification.
                    if ("1-${AppCacheKeys.UserCache.getUser()?.userID}" != chat.userID) {
                        // The notification ID is the userID with each "-" replaced by "000":
                        // "1-25" becomes 1000025. Calling toInt on the Long keeps only the low 32
                        // bits of larger values.
                        val id = chat.userID?.replace("-", "000")!!.toLong().toInt()
                        // currentId comes from setCurrentId; a chat whose derived ID matches it is
                        // not notified.
                        if (id != currentId) {
                            NotificationHelper(this).showNotification(chat.account, chat.text, id, chat)
                        }
                    }
                }
                SType.sendroommsg -> {
                    val payload = JSON.parseObject(obj.toString())
                    // Only the nested msg object is forwarded, as a re-serialized JSON string.
                    val msg = payload.getJSONObject("msg").toJSONString()
                    LEvent.post(LType.GAME_UPDATE_UI_STATUS, msg)
                }
                SType.sendjoinmsg -> LEvent.post(LType.GAME_ROOM_INFO_SYNC, obj.toString())
                SType.SendUserPay -> LEvent.post(LType.PAY_CALLBACK_SYNC, obj.toString())
                SType.Sendyb -> {
                    val jo = JSONObject.parseObject(obj.toString())
                    val userStr = jo.getString("user")
                    // The user field is first read as a string, and the nested object is parsed
                    // only when that string is non-empty.
                    if (userStr.isNotEmpty()) {
                        val user2 = jo.getJSONObject("user")
                        // YB, Wallet and Points are copied onto the cached user, which is then
                        // written back. If no user is cached, setUser receives null.
                        val user = AppCacheKeys.UserCache.getUser()
                        user?.yb = user2.getDoubleValue("YB")
                        user?.wallet = user2.getDoubleValue("Wallet")
                        user?.points = user2.getIntValue("Points")
                        AppCacheKeys.UserCache.setUser(user)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * BACKGROUND mode delivers off the main thread, either on the posting thread or on an EventBus
     * background thread, so socket sends here do not block the UI.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventMainThread(eventS: SEvent) {
        Logger.logInfo("SocketService 收到${"SEvent"}事件->${eventS.type}")
        when (eventS.type) {
            SType.Login -> {
                // Each user gets a separate LitePal database file; userID 42, for example, uses
                // tbq-42.db.
                LitePal.use(LitePalDB.fromDefault("tbq-${AppCacheKeys.UserCache.getUser()?.userID}.db"))
                AppCacheKeys.LocationPrizesListCache.clearLocationPrizesList()
                netty.send("123")
                // Both !! operators throw if the app info or its versionCode is unavailable.
                NettySender.sendEvent(netty, AppCacheKeys.UserCache.getUser()?.userID.toString(), SType.Login, 1, PackageUtils.getCurrentAppInfo()!!.versionCode!!)
            }
            SType.Logout -> {
                // Undoes the per-user database switch made on Login. The logout frame carries the
                // event's obj in the slot where Login sends the userID.
                LitePal.useDefault()
                NettySender.sendEvent(netty, eventS.obj.toString(), SType.Logout, 1, PackageUtils.getCurrentAppInfo()!!.versionCode!!)
            }
            // The obj's string form is sent directly, without going through NettySender.
            SType.PrivateChat -> netty.send(eventS.obj.toString())
            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onEventMainThread(eventL: LEvent) {
        Logger.logInfo("SocketService 收到${"LEvent"}事件->${eventL.type}")
        when (eventL.type) {
            // Every SOCKET_CONNECT post, including the one from onCreate, calls connect on the
            // same lazily created client.
            LType.SOCKET_CONNECT -> netty.connect()
            LType.GAME_POST_UPDATE_STATUS -> {
                val obj = JSONObject.parseObject(eventL.obj.toString())
                // RoomId is read from the parsed payload to address the room, while the unparsed
                // original string is sent as the message.
                GameLauncher.sendRoomMessage(netty, obj["RoomId"].toString(), eventL.obj.toString())
            }
            else -> {}
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Unregistering stops both subscribers from receiving events once the service is
        // destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Lives in the companion object, so every instance shares it. It holds the class's
         * hashCode until setCurrentId replaces it.
         */
        private var currentId = SocketService::class.java.hashCode()

        fun setCurrentId(currentId: Int) {
            SocketService.currentId = currentId
        }
    }
}

/*
 * Sends the online-game room requests. Each public method passes its arguments to signParams, puts
 * the same arguments into the returned map under keys specific to that endpoint, and hands the map
 * to request with a callback built for that endpoint. request turns the map into Kalle params and
 * performs a GET on the given ApiConfig URL. The nested callbacks pass Kalle's start, response,
 * exception, cancel and end events on to the caller's listener, each tagged with request code 100.
 * Nothing is kept between calls, because every method builds a fresh map and a fresh callback.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.game.online.RoomInfoList
import com.community.games.pulgins.game.online.RoomUserList
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import java.io.File
import pw.calretec.utils_lib.http.OnHttpListener

/**
 * A single shared instance. signParams, inherited from RequestSigner, is the only base member this
 * object calls.
 */
object RoomApi : RequestSigner() {

    /**
     * Adapts Kalle's Callback for a BaseModel<String> result to an OnHttpListener. The listener
     * may be null, and then every event is dropped without effect.
     */
    class CreateRoomCallback(
        private val listener: OnHttpListener<BaseModel<String>>?,
        private val requestCode: Int
    ) : Callback<BaseModel<String>, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        /**
         * onSaveLog runs before onSuccess, and both get the same response and its succeed() flag.
         * Because of the safe call, response!! is evaluated only when a listener is present. A
         * null response with a listener throws NullPointerException before either method runs.
         */
        override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events the same way as CreateRoomCallback, for the BaseModel<String> result of the
     * user query.
     */
    class QueryUserCallback(
        private val listener: OnHttpListener<BaseModel<String>>?,
        private val requestCode: Int
    ) : Callback<BaseModel<String>, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        /**
         * The order matches CreateRoomCallback: the log hook comes first, then the success hook,
         * with the same response and flag.
         */
        override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events for a response parsed as RoomUserList rather than BaseModel. The listener's
     * type parameter must match that result type.
     */
    class JoinRoomCallback(
        private val listener: OnHttpListener<RoomUserList>?,
        private val requestCode: Int
    ) : Callback<RoomUserList, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onResponse(response: SimpleResponse<RoomUserList, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events for a response parsed as RoomInfoList, which searchRooms receives.
     */
    class SearchRoomsCallback(
        private val listener: OnHttpListener<RoomInfoList>?,
        private val requestCode: Int
    ) : Callback<RoomInfoList, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onResponse(response: SimpleResponse<RoomInfoList, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events for the BaseModel<String> result of updateUserState.
     */
    class UpdateUserStateCallback(
        private val listener: OnHttpListener<BaseModel<String>>?,
        private val requestCode: Int
    ) : Callback<BaseModel<String>, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events for the BaseModel<String> result of updateRoomState.
     */
    class UpdateRoomStateCallback(
        private val listener: OnHttpListener<BaseModel<String>>?,
        private val requestCode: Int
    ) : Callback<BaseModel<String>, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events for a RoomUserList result. It is shaped like JoinRoomCallback but used by
     * getRoomMembers.
     */
    class RoomMembersCallback(
        private val listener: OnHttpListener<RoomUserList>?,
        private val requestCode: Int
    ) : Callback<RoomUserList, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onResponse(response: SimpleResponse<RoomUserList, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * Forwards events for the BaseModel<String> result of submitScore.
     */
    class SubmitScoreCallback(
        private val listener: OnHttpListener<BaseModel<String>>?,
        private val requestCode: Int
    ) : Callback<BaseModel<String>, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onResponse(response: SimpleResponse<BaseModel<String>, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    /**
     * The only callback whose BaseModel carries a fastjson JSONObject instead of a String.
     * getPoint uses it.
     */
    class GetPointCallback(
        private val listener: OnHttpListener<BaseModel<JSONObject>>?,
        private val requestCode: Int
    ) : Callback<BaseModel<JSONObject>, String>() {
        override fun onException(exception: Exception?) {
            listener?.onFailed(requestCode, exception)
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        /**
         * The ordering and null handling are the same as in the other callbacks: onSaveLog first,
         * then onSuccess.
         */
        override fun onResponse(response: SimpleResponse<BaseModel<JSONObject>, String>?) {
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }


        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }

    }

    // Builds Kalle params from the map by value class and sends a GET request
    private fun <T> request(url: String, params: Map<String, Any>?, callback: Callback<T, String>) {
        // The method is fixed to GET, so every request from this object goes through Kalle.get.
        val method = RequestMethod.GET
        // The headers stay empty, because no header is set anywhere in this object.
        val headers = Headers()
        val builder = Params.newBuilder()
        if (params != null) {
            for ((key, value) in params) {
                // The when below compares exact runtime classes. A value whose class matches no
                // branch is not added, because there is no else branch. Every caller here puts
                // String values, so they take the first branch.
                val valueClass: Class<*> = value.javaClass
                when (valueClass) {
                    String::class.java -> builder.add(key, value.toString())
                    Int::class.java -> builder.add(key, value.toString().toInt())
                    Long::class.java -> builder.add(key, value.toString().toLong())
                    Boolean::class.java -> builder.add(key, value.toString().toBoolean())
                    Double::class.java -> builder.add(key, value.toString().toDouble())
                    Float::class.java -> builder.add(key, value.toString().toFloat())
                    Short::class.java -> builder.add(key, value.toString().toShort())
                    // File and Binary values are attached through file and binary instead of add.
                    // They are cast directly, since their class was just checked.
                    File::class.java -> builder.file(key, value as File)
                    Binary::class.java -> builder.binary(key, value as Binary)
                }
            }
        }
        // With method set to GET, the else branch is the one taken. The built params and the empty
        // headers go onto the request, and the callback receives its events.
        when (method) {
            RequestMethod.POST, RequestMethod.PUT, RequestMethod.DELETE ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else ->
                Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    fun createRoom(
        userId: String,
        gameId: Int,
        roomName: String,
        password: String,
        gameName: String,
        gameIcon: String,
        remark: String,
        listener: ApiListener<BaseModel<String>>
    ) {
        // signParams gets an empty LinkedHashMap plus the raw values, in the same order they are
        // put under keys below. gameId goes in as its String form in both places.
        val params: MutableMap<String, Any> = signParams(
            LinkedHashMap<String, Any>(), userId, gameId.toString(), roomName, password, gameName, gameIcon, remark
        )
        // The key spellings are sent exactly as written and differ between endpoints, for example
        // UserID next to lowercase gameid. A new field needs both a key here and its value in the
        // signParams call.
        params["UserID"] = userId
        params["gameid"] = gameId.toString()
        params["roomname"] = roomName
        params["password"] = password
        params["gamename"] = gameName
        params["gameicon"] = gameIcon
        params["remark"] = remark
        // Request code 100 is used for every endpoint in this object, so a listener shared between
        // calls cannot tell them apart by that code.
        request(ApiConfig.onlineGameAddRoomUrl, params, CreateRoomCallback(listener, 100))
    }

    /**
     * Signs the user id alone and sends it under UserID to the onlineGameGetOutUrl endpoint.
     */
    fun queryUser(userId: String, listener: ApiListener<BaseModel<String>>) {
        val params: MutableMap<String, Any> = signParams(LinkedHashMap<String, Any>(), userId)
        params["UserID"] = userId
        request(ApiConfig.onlineGameGetOutUrl, params, QueryUserCallback(listener, 100))
    }

    fun joinRoom(
        userId: String,
        nickname: String,
        icon: String,
        roomId: String,
        remark: String,
        listener: ApiListener<RoomUserList>
    ) {
        // The five values go to signParams in the same order as the five keys set below.
        val params: MutableMap<String, Any> =
            signParams(LinkedHashMap<String, Any>(), userId, nickname, icon, roomId, remark)
        params["UserID"] = userId
        params["nickname"] = nickname
        params["icon"] = icon
        params["roomid"] = roomId
        params["remark"] = remark
        // The response is parsed as RoomUserList, so the listener must be typed for that result,
        // not BaseModel.
        request(ApiConfig.onlineGameJoinInUrl, params, JoinRoomCallback(listener, 100))
    }

    /**
     * gameId is already a String here, unlike createRoom, which takes an Int and converts it.
     */
    fun searchRooms(gameId: String, strSearch: String, listener: ApiListener<RoomInfoList>) {
        // Only gameId and strSearch are signed, and they are sent as gameid and strsearch.
        val params: MutableMap<String, Any> = signParams(LinkedHashMap<String, Any>(), gameId, strSearch)
        params["gameid"] = gameId
        params["strsearch"] = strSearch
        request(ApiConfig.onlineGameRoomListUrl, params, SearchRoomsCallback(listener, 100))
    }

    fun updateUserState(
        userId: String, state: String, remark: String, listener: ApiListener<BaseModel<String>>
    ) {
        // The user id, state and remark are signed in that order and then sent under lowercase
        // keys apart from UserID.
        val params: MutableMap<String, Any> =
            signParams(LinkedHashMap<String, Any>(), userId, state, remark)
        params["UserID"] = userId
        params["state"] = state
        params["remark"] = remark
        request(ApiConfig.onlineGameSetPersonInfoUrl, params, UpdateUserStateCallback(listener, 100))
    }

    fun updateRoomState(
        roomId: String, state: String, remark: String, listener: ApiListener<BaseModel<String>>
    ) {
        // Shaped like updateUserState, but keyed by roomid and sent to onlineGameSetRoomInfoUrl.
        val params: MutableMap<String, Any> =
            signParams(LinkedHashMap<String, Any>(), roomId, state, remark)
        params["roomid"] = roomId
        params["state"] = state
        params["remark"] = remark
        request(ApiConfig.onlineGameSetRoomInfoUrl, params, UpdateRoomStateCallback(listener, 100))
    }

    /**
     * The room id is the only value signed and sent. The result arrives as RoomUserList through
     * RoomMembersCallback.
     */
    fun getRoomMembers(roomId: String, listener: ApiListener<RoomUserList>) {
        val params: MutableMap<String, Any> = signParams(LinkedHashMap<String, Any>(), roomId)
        params["roomid"] = roomId
        request(ApiConfig.onlineGamePersonListUrl, params, RoomMembersCallback(listener, 100))
    }

    fun submitScore(
        userId: String,
        yb: String,
        state: String,
        gameId: String,
        personNum: String,
        groupId: String,
        point: String,
        listener: ApiListener<BaseModel<String>>
    ) {
        // Seven values are signed in the same order they are then put below. All of them are
        // Strings, so the request sends each one as given.
        val params: MutableMap<String, Any> = signParams(
            LinkedHashMap<String, Any>(), userId, yb, state, gameId, personNum, groupId, point
        )
        // This endpoint uses capitalised keys such as State and GameID, while the room calls use
        // lowercase state and gameid. Keys are matched as exact strings.
        params["UserID"] = userId
        params["YB"] = yb
        params["State"] = state
        params["GameID"] = gameId
        params["PersonNum"] = personNum
        params["GroupID"] = groupId
        params["Point"] = point
        request(ApiConfig.onlineGameAddChallengeUrl, params, SubmitScoreCallback(listener, 100))
    }

    fun getPoint(
        userId: String,
        state: String,
        groupId: String,
        point: String,
        listener: ApiListener<BaseModel<JSONObject>>
    ) {
        // Four values are signed in order: userId, state, groupId, point. Their capitalised keys
        // match submitScore.
        val params: MutableMap<String, Any> =
            signParams(LinkedHashMap<String, Any>(), userId, state, groupId, point)
        params["UserID"] = userId
        params["State"] = state
        params["GroupID"] = groupId
        params["Point"] = point
        // The result is parsed as BaseModel<JSONObject>, so the listener gets a JSON object body
        // instead of a String.
        request(ApiConfig.onlineGameSetChallengeUrl, params, GetPointCallback(listener, 100))
    }
}

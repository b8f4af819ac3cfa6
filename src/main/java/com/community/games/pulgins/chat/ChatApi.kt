/*
 * Sends chat requests to the server: two GET lookups through the Kalle HTTP client and one private
 * message posted as an SEvent. Each lookup signs an empty LinkedHashMap with ServerApi.signParams,
 * adds its own key to the map that call returns, copies the entries into Kalle Params and performs
 * the request. The callback passes each step of the request on to the caller's listener under code
 * 100. The private message makes no HTTP call; it is serialized with fastjson and posted as an
 * SType.PrivateChat event.
 */
package com.community.games.pulgins.chat

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.event.SEvent
import com.community.games.app.event.SType
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.pulgins.chat.entity.ChatModel
import com.community.games.pulgins.chat.entity.ShopKFModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener
import java.io.File
import java.util.LinkedHashMap

object ChatApi : RequestSigner() {

    /**
     * Requests the chat list for one user, with the id in its "1-" prefixed form, so userId "42"
     * becomes "1-42" both as the signing argument and as the UserID parameter.
     */
    fun loadUserChat(userId: String, listener: ApiListener<ChatModel>){
        val param: MutableMap<String,Any> = LinkedHashMap()
        val api = ServerApi.signParams(param,"1-${userId}")
        // param is still empty when signParams runs; UserID is set afterwards on the map it
        // returns.
        api["UserID"] = "1-${userId}"
        val url = ApiConfig.chatGetUlUrl
        // method is fixed to GET, so the when below always takes its else branch and the request
        // goes out through Kalle.get.
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Copy the signed parameters into the request according to their value type
        for ((key, value) in api) {
            // Matching is on the exact runtime class, and an entry whose class fits none of these
            // branches is left out of the request.
            when (value.javaClass) {
                String::class.java -> builder.add(key, value.toString())
                Int::class.java -> builder.add(key, value.toString().toInt())
                Long::class.java -> builder.add(key, value.toString().toLong())
                Boolean::class.java -> builder.add(key, value.toString().toBoolean())
                Double::class.java -> builder.add(key, value.toString().toDouble())
                Float::class.java -> builder.add(key, value.toString().toFloat())
                Short::class.java -> builder.add(key, value.toString().toShort())
                File::class.java -> builder.file(key, value as File)
                Binary::class.java -> builder.binary(key, value as Binary)
            }
        }
        // Every listener call made for this request carries code 100.
        val callback = ChatCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Looks up the customer-service accounts of one store by the same steps as loadUserChat,
     * except that the store id is used unprefixed, both for signing and as PhoneStoreID.
     */
    fun loadShopKF(phoneStoreId: String, listener: ApiListener<ShopKFModel>){
        val param: MutableMap<String,Any> = LinkedHashMap()
        val api = ServerApi.signParams(param,phoneStoreId)
        api["PhoneStoreID"] = phoneStoreId
        val url = ApiConfig.chatGetKfUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Copy the signed parameters into the request according to their value type
        for ((key, value) in api) {
            when (value.javaClass) {
                String::class.java -> builder.add(key, value.toString())
                Int::class.java -> builder.add(key, value.toString().toInt())
                Long::class.java -> builder.add(key, value.toString().toLong())
                Boolean::class.java -> builder.add(key, value.toString().toBoolean())
                Double::class.java -> builder.add(key, value.toString().toDouble())
                Float::class.java -> builder.add(key, value.toString().toFloat())
                Short::class.java -> builder.add(key, value.toString().toShort())
                File::class.java -> builder.file(key, value as File)
                Binary::class.java -> builder.binary(key, value as Binary)
            }
        }
        val callback = ShopKFCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Sends a private message as an event, with no HTTP request. The sender id gets the "1-"
     * prefix and toUserId is used as given. The message fields go into a nested map under Param,
     * beside DateTime and Method, so userId "42" yields JSON with Method "PrivateChat" and a Param
     * object holding UserID "1-42".
     */
    fun sendPrivateChat(userId: String, toUserId: String, text: String,
                        account: String, simg: String, tAccount: String, tSimg: String){
        val param2: MutableMap<String,Any> = LinkedHashMap()
        param2["UserID"] = "1-${userId}"
        param2["ToUserID"] = toUserId
        param2["Text"] = text
        param2["Account"] = account
        param2["Simg"] = simg
        param2["tAccount"] = tAccount
        param2["tSimg"] = tSimg
        val param: MutableMap<String,Any> = LinkedHashMap()
        param["DateTime"] = formatNow()
        param["Method"] = SType.PrivateChat.name
        param["Param"] = param2
        SEvent.post(SType.PrivateChat, JSONObject.toJSONString(param))
    }

    /**
     * Passes each Kalle callback to an optional listener, adding the fixed code it was built with
     * to every call.
     */
    class ChatCallback(private val listener: OnHttpListener<ChatModel>?, private val code: Int) : Callback<ChatModel, String>() {

        override fun onStart() {
            listener?.onStart(code)
        }

        override fun onException(e: Exception?) {
            listener?.onFailed(code, e)
        }

        override fun onEnd() {
            listener?.onFinish(code)
        }

        override fun onCancel() {
            listener?.onCancel(code)
        }

        /**
         * Because of the safe call, response!! is evaluated only when a listener is set; with a
         * listener and a null response it throws. onSaveLog runs before onSuccess, and both get
         * the succeed() flag.
         */
        override fun onResponse(response: SimpleResponse<ChatModel, String>?) {
            listener?.onSaveLog(code, response!!, response.succeed())
            listener?.onSuccess(code, response!!, response.succeed())
        }
    }

    /**
     * Same relay as ChatCallback, typed for ShopKFModel.
     */
    class ShopKFCallback(private val listener: OnHttpListener<ShopKFModel>?, private val code: Int) : Callback<ShopKFModel, String>() {

        override fun onStart() {
            listener?.onStart(code)
        }

        override fun onException(e: Exception?) {
            listener?.onFailed(code, e)
        }

        override fun onEnd() {
            listener?.onFinish(code)
        }

        override fun onCancel() {
            listener?.onCancel(code)
        }

        override fun onResponse(response: SimpleResponse<ShopKFModel, String>?) {
            listener?.onSaveLog(code, response!!, response.succeed())
            listener?.onSuccess(code, response!!, response.succeed())
        }
    }

}

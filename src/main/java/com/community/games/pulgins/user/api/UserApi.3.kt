package com.community.games.pulgins.user.api

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.pulgins.user.model.AeardModel
import com.community.games.pulgins.user.model.CommentItemModel
import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import java.io.File

/**
 * Only one instance exists, because the constructor is private and the companion holds the single
 * object.
 */
class UserApi private constructor() : RequestSigner() {
    companion object{
        /**
         * Exposes the instance as a plain static field, so Java callers read UserApi.instance
         * without a getter.
         */
        @JvmField
        val instance = UserApi()
    }



    fun getCommentList(SJ_Order_ListID: String, listener: ApiListener<CommentItemModel>){
        // The values passed to signParams are the same ones added as params below, in the same
        // order. When a parameter is added or removed, change both places together.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), SJ_Order_ListID)
        // LinkedHashMap keeps insertion order, so the params are sent with the signParams entries
        // first and this key after them. If signParams already wrote this key, the assignment
        // replaces its value but keeps its original position.
        keys["SJ_Order_ListID"] = SJ_Order_ListID

        val url = ApiConfig.getCommentListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Each value is added to the request params according to its runtime type
        for ((key, value) in keys) {
            // The match is on the exact runtime class, so a subclass of a listed type matches no
            // branch. A value whose class matches no branch is not added to the params at all.
            val cls: Class<*> = value.javaClass
            when (cls) {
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
        val callback = CommentItemCallback(listener, 100)
        // method is fixed to GET above, so the else branch is the one that sends this request.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }



    fun getPrizeDetail(UserID: String, prizesId: Int, listener: ApiListener<ExchangeRetrunModel>){
        // prizesId is turned into a String here and in the map below, so the same text is both
        // signed and sent.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, prizesId.toString())
        keys["UserID"] = UserID
        // Storing the number as a String sends it through the String branch of the type dispatch.
        keys["PrizesID"] = prizesId.toString()

        val url = ApiConfig.pointsGetPrizesYbUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in keys) {
            val cls: Class<*> = value.javaClass
            when (cls) {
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
        // This uses ExchangeReturnCallback, while getExchangeList uses ExchangeReturnCallback2 for
        // the same listener type.
        val callback = ExchangeReturnCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * 兑换积分列表
     */
    fun getExchangeList(UserID: String, type: Int, prizesId: Int, listener: ApiListener<ExchangeRetrunModel>){
        // The argument order is UserID, then type, then prizesId, matching the order the keys are
        // inserted below.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, type.toString(), prizesId.toString())
        keys["UserID"] = UserID
        keys["Type"] = type.toString()
        keys["PrizesID"] = prizesId.toString()

        val url = ApiConfig.pointsGetPrizesUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in keys) {
            val cls: Class<*> = value.javaClass
            when (cls) {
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
        val callback = ExchangeReturnCallback2(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * 获取奖品列表
     */
    fun getAwardList(UserID: String, pageFont: Int, pageNext: Int, type: Int, listener: ApiListener<AeardModel>){
        // The order is UserID, pageFont, pageNext, type, matching the keys pagefont, pagenext and
        // type below.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, pageFont.toString(), pageNext.toString(), type.toString())
        keys["UserID"] = UserID
        // The parameter names sent are lowercase pagefont and pagenext, not the Kotlin parameter
        // names.
        keys["pagefont"] = pageFont.toString()
        keys["pagenext"] = pageNext.toString()
        keys["type"] = type.toString()

        val url = ApiConfig.pointsGetCodeListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in keys) {
            val cls: Class<*> = value.javaClass
            when (cls) {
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
        val callback = AeardItemCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * 获取积分兑换列表
     */
    fun getPointsHistory(pageFont: Int, pageNext: Int, UserID: String, listener: ApiListener<PointsHistoryListModel>){
        // Here the paging values come before UserID, unlike getAwardList, and the key order below
        // follows the same sequence.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), pageFont.toString(), pageNext.toString(), UserID)
        keys["pagefont"] = pageFont.toString()
        keys["pagenext"] = pageNext.toString()
        keys["UserID"] = UserID

        val url = ApiConfig.pointsHistoryListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in keys) {
            val cls: Class<*> = value.javaClass
            when (cls) {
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
        val callback = PointsHistoryListCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

}

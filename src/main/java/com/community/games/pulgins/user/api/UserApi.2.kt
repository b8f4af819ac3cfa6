package com.community.games.pulgins.user.api

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.user.model.CommentListModel
import com.community.games.pulgins.user.model.ModifyStateModel
import com.community.games.pulgins.user.model.UserOrderListModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import java.io.File

object UserApi : RequestSigner() {

    /**
     * Loads the user's orders in the given state, one page at a time.
     */
    fun getUserOrders(userId: String, pagefont: String, pagenext: String, state: String, listener: ApiListener<UserOrderListModel>) {
        // The values are passed to signParams in the same order as the keys put below. The map is
        // a LinkedHashMap, so parameters reach the request builder in insertion order, with any
        // entries already in the returned map ahead of these keys.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), userId, pagefont, pagenext, state)
        params["UserID"] = userId
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["State"] = state
        val url = ApiConfig.orderListUrl
        // The method is fixed to GET, so only the else branch of the dispatch at the end is ever
        // taken.
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Each parameter is added by the type of its value
        for ((key, value) in params) {
            val type: Class<*> = value.javaClass
            // A value whose class matches no branch is skipped without error. Every value put into
            // this map is a String, including empty ones, so each is sent as text.
            when (type) {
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
        // Every call in UserApi reports code 100, so a listener shared between these calls cannot
        // tell them apart by code alone.
        val requestCode = 100
        val callback = object : Callback<UserOrderListModel, String>() {
            override fun onStart() = listener.onHttpStart(requestCode)
            override fun onResponse(response: SimpleResponse<UserOrderListModel, String>) {
                // A failed response passes its failure string to onError. That is the same path
                // and code that exceptions use.
                if (response.isSucceed) listener.onSuccess(requestCode, response.succeed())
                else listener.onError(requestCode, response.failed())
            }
            // A null exception message is passed on as an empty string, so onError never receives
            // null from here.
            override fun onException(e: Exception) = listener.onError(requestCode, e.message ?: "")
            // Cancellation is not reported to the listener as an error.
            override fun onCancel() {}
            override fun onEnd() = listener.onHttpFinish(requestCode)
        }
        // This uses the same dispatch as the other calls. With method fixed to GET, the request
        // goes through Kalle.get with the built params.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Changes the state of an order.
     */
    fun updateOrderState(sjOrderId: String, state: String, listener: ApiListener<BaseModel<String>>) {
        // The signed values follow the same order as the keys put below: order id, then state.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), sjOrderId, state)
        params["SJ_OrderID"] = sjOrderId
        params["State"] = state
        // Changing an order's state goes to delOrderUrl; the state value decides the change.
        val url = ApiConfig.delOrderUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in params) {
            val type: Class<*> = value.javaClass
            when (type) {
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
        // This is the same code 100 as the other calls in this object.
        val requestCode = 100
        val callback = object : Callback<BaseModel<String>, String>() {
            override fun onStart() = listener.onHttpStart(requestCode)
            override fun onResponse(response: SimpleResponse<BaseModel<String>, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response.succeed())
                else listener.onError(requestCode, response.failed())
            }
            override fun onException(e: Exception) = listener.onError(requestCode, e.message ?: "")
            override fun onCancel() {}
            override fun onEnd() = listener.onHttpFinish(requestCode)
        }
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Changes the state of an order item, with courier company, tracking code and return reason.
     */
    fun applyReturnState(sjOrderListId: String, state: String, kdCompany: String, kdCode: String, returnbackwhy: String, listener: ApiListener<ModifyStateModel>) {
        // The signed values match the key order below: item id, state, courier company, tracking
        // code, reason. Changing this order changes the signed input.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), sjOrderListId, state, kdCompany, kdCode, returnbackwhy)
        params["SJ_Order_ListID"] = sjOrderListId
        params["State"] = state
        params["KDCompany"] = kdCompany
        params["KDCode"] = kdCode
        // The reason is sent as given; an empty reason is still added as an empty String
        // parameter.
        params["returnbackwhy"] = returnbackwhy
        val url = ApiConfig.returnOrderUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in params) {
            val type: Class<*> = value.javaClass
            when (type) {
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
        val requestCode = 100
        val callback = object : Callback<ModifyStateModel, String>() {
            override fun onStart() = listener.onHttpStart(requestCode)
            override fun onResponse(response: SimpleResponse<ModifyStateModel, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response.succeed())
                else listener.onError(requestCode, response.failed())
            }
            override fun onException(e: Exception) = listener.onError(requestCode, e.message ?: "")
            override fun onCancel() {}
            override fun onEnd() = listener.onHttpFinish(requestCode)
        }
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Submits a comment with a star rating for an order item.
     */
    fun submitComment(commentText: String, star: Float, sjGoodSid: String, account: String, sjOrderListId: String, listener: ApiListener<CommentListModel>) {
        // Star is turned into text once. For example, 4.5f becomes "4.5" and 4f becomes "4.0".
        // That same string is both signed and sent, so the two always agree.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), commentText, star.toString(), sjGoodSid, account, sjOrderListId)
        params["CommentText"] = commentText
        // The Float is stored as a String, so it takes the String branch below rather than the
        // Float one.
        params["Star"] = star.toString()
        params["SJ_GoodSID"] = sjGoodSid
        params["Account"] = account
        params["SJ_Order_ListID"] = sjOrderListId
        val url = ApiConfig.addCommentUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in params) {
            val type: Class<*> = value.javaClass
            when (type) {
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
        // This is the same code 100 as the other calls in this object.
        val requestCode = 100
        val callback = object : Callback<CommentListModel, String>() {
            override fun onStart() = listener.onHttpStart(requestCode)
            override fun onResponse(response: SimpleResponse<CommentListModel, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response.succeed())
                else listener.onError(requestCode, response.failed())
            }
            override fun onException(e: Exception) = listener.onError(requestCode, e.message ?: "")
            override fun onCancel() {}
            override fun onEnd() = listener.onHttpFinish(requestCode)
        }
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Loads the comments of a goods item, one page at a time.
     */
    fun getCommentList(sjGoodsId: String, pagefont: String, pagenext: String, listener: ApiListener<CommentListModel>) {
        // The signed values follow the key order below: goods id, then the two paging values.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), sjGoodsId, pagefont, pagenext)
        // The key here is SJ_GoodsID, while submitComment sends SJ_GoodSID; each name is sent
        // exactly as written.
        params["SJ_GoodsID"] = sjGoodsId
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        val url = ApiConfig.commentListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        for ((key, value) in params) {
            val type: Class<*> = value.javaClass
            when (type) {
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
        // This is the same code 100 as the other calls in this object.
        val requestCode = 100
        val callback = object : Callback<CommentListModel, String>() {
            override fun onStart() = listener.onHttpStart(requestCode)
            override fun onResponse(response: SimpleResponse<CommentListModel, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response.succeed())
                else listener.onError(requestCode, response.failed())
            }
            override fun onException(e: Exception) = listener.onError(requestCode, e.message ?: "")
            override fun onCancel() {}
            override fun onEnd() = listener.onHttpFinish(requestCode)
        }
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

}

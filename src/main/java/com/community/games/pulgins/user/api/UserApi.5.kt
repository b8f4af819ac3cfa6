package com.community.games.pulgins.user.api

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.app.model.JuanModel
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.user.model.ShopHBListModel
import com.community.games.pulgins.user.model.UserConsumptionModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod

import java.io.File

import pw.calretec.utils_lib.http.OnHttpListener

/**
 * As a Kotlin object this is one shared instance, but each call builds its own map, params and
 * callback, so calls share no request state.
 */
object UserApi: RequestSigner(){

    /**
     * 查询订单中的卷数量
     */
    fun queryBuyOrder(BuyOrderNum: String,
                      listener: ApiListener<JuanModel>) {
        // The map returned by signParams is the map that gets sent, so any entries it already
        // holds go out together with the parameters put below.
        val map = ServerApi.signParams(mutableMapOf(),BuyOrderNum)
        // put replaces any value already stored under this key, so this raw value is what goes out
        // as BuyOrderNum.
        map.put("BuyOrderNum",BuyOrderNum)
        val url = ApiConfig.buyOrderAwardUrl
        // method is fixed to GET, so only the else branch of the dispatch below runs.
        val method = RequestMethod.GET
        val headers = Headers()
        val params = Params.newBuilder()
        // 按值的类型加入请求参数
        for (entry in map.entries) {
            // Matching is on the exact runtime class of each value, so a subclass of File, or any
            // type not listed here, matches no branch and is left out of the request without an
            // error.
            when (entry.value.javaClass) {
                String::class.java -> params.add(entry.key, entry.value.toString())
                Int::class.java -> params.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> params.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> params.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> params.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> params.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> params.add(entry.key, entry.value.toString().toShort())
                // This cast cannot fail, since the branch is reached only when the class is
                // exactly File.
                File::class.java -> params.file(entry.key, entry.value as File)
                Binary::class.java -> params.binary(entry.key, entry.value as Binary)
            }
        }
        // The listener is reached only through this callback, since the method itself returns
        // nothing.
        val callback = JuanModelCallback(listener, 100)
        // With method fixed to GET, this always ends in Kalle.get with the built params and the
        // callback above.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }

    /**
     * 查询用户消费
     */
    fun queryUserConsumption(UserID: String,
                             fontpage: String,
                             nextpage: String,
                             listener: ApiListener<UserConsumptionModel>) {
        // The three values reach signParams in the order UserID, fontpage, nextpage, which is also
        // the order they are put below.
        val map = ServerApi.signParams(mutableMapOf(),UserID,fontpage,nextpage)
        map.put("UserID",UserID)
        map.put("fontpage",fontpage)
        map.put("nextpage",nextpage)
        val url = ApiConfig.userBuyOrderListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val params = Params.newBuilder()
        // 按值的类型加入请求参数
        for (entry in map.entries) {
            when (entry.value.javaClass) {
                String::class.java -> params.add(entry.key, entry.value.toString())
                Int::class.java -> params.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> params.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> params.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> params.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> params.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> params.add(entry.key, entry.value.toString().toShort())
                File::class.java -> params.file(entry.key, entry.value as File)
                Binary::class.java -> params.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = UserConsumptionCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }

    /**
     * 获取我的奖品列表
     */
    fun queryPrizeList(UserID: String,
                       listener: ApiListener<PrizeSJZQListModel>) {
        // Only UserID is passed to signParams and put into the map for the prize list.
        val map = ServerApi.signParams(mutableMapOf(),UserID)
        map.put("UserID",UserID)
        val url = ApiConfig.userAdminListUrl
        // This is also fixed to GET, so only the else branch below runs.
        val method = RequestMethod.GET
        val headers = Headers()
        val params = Params.newBuilder()
        // 按值的类型加入请求参数
        for (entry in map.entries) {
            when (entry.value.javaClass) {
                String::class.java -> params.add(entry.key, entry.value.toString())
                Int::class.java -> params.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> params.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> params.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> params.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> params.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> params.add(entry.key, entry.value.toString().toShort())
                File::class.java -> params.file(entry.key, entry.value as File)
                Binary::class.java -> params.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = PrizeListCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }

    /**
     * 提交用户ID与管理员ID，结果交给默认的字符串监听
     */
    fun sendUserAdmin(UserID: String,
                      AdminID: String) {
        // UserID and AdminID go to signParams in the same order they are then put into the map.
        val map = ServerApi.signParams(mutableMapOf(),UserID,AdminID)
        map.put("UserID",UserID)
        map.put("AdminID",AdminID)
        val url = ApiConfig.addAdminUrl
        // Callers get no result back, because the reply is handled only by this fresh
        // DefaultStringListenerCopy.
        val listener: OnHttpListener<String> = DefaultStringListenerCopy()
        val method = RequestMethod.GET
        val headers = Headers()
        val params = Params.newBuilder()
        // 按值的类型加入请求参数
        for (entry in map.entries) {
            when (entry.value.javaClass) {
                String::class.java -> params.add(entry.key, entry.value.toString())
                Int::class.java -> params.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> params.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> params.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> params.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> params.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> params.add(entry.key, entry.value.toString().toShort())
                File::class.java -> params.file(entry.key, entry.value as File)
                Binary::class.java -> params.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = StringCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }

    /**
     * 获取商店 HB 列表
     */
    fun queryShopList(UserID: String,
                      AdminID: String,
                      listener: ApiListener<ShopHBListModel>) {
        // This builds the same signed parameters as sendUserAdmin, but the reply reaches the
        // caller's listener through ShopHBListCallback5.
        val map = ServerApi.signParams(mutableMapOf(),UserID,AdminID)
        map.put("UserID",UserID)
        map.put("AdminID",AdminID)
        val url = ApiConfig.hbUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val params = Params.newBuilder()
        // 按值的类型加入请求参数
        for (entry in map.entries) {
            when (entry.value.javaClass) {
                String::class.java -> params.add(entry.key, entry.value.toString())
                Int::class.java -> params.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> params.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> params.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> params.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> params.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> params.add(entry.key, entry.value.toString().toShort())
                File::class.java -> params.file(entry.key, entry.value as File)
                Binary::class.java -> params.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = ShopHBListCallback5(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }
}

/*
 * Sends order and payment requests to the server and routes each reply to a typed callback that
 * passes it on to the caller's listener. Each public method gets a map from ServerApi.signParams,
 * sometimes passing its ID arguments into the signing, adds its own string fields, then calls
 * request. request turns the map into Kalle Params by value type and sends it with GET or POST.
 * Every public method here uses GET and request code 100, so listeners sharing one handler see the
 * same code for all of them.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.model.BaseModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback

import java.io.File
import java.util.LinkedHashMap

object OrderApi : RequestSigner(){
    /**
     * 创建订单
     */
    fun createPayment(
        total_fee: String,
        type: Int,
        out_trade_no: String,
        listener: ApiListener<String?>
    ) {
        // Only an empty map is signed here; total_fee, type and out_trade_no are added to the
        // returned map afterwards.
        val map = ServerApi.signParams(LinkedHashMap<String, Any>())
        // 订单总价格
        map["total_fee"] = total_fee
        // 支付方式
        map["type"] = type.toString()
        // 自定义订单号
        map["out_trade_no"] = out_trade_no
        // 创建订单
        request(RequestMethod.GET, ApiConfig.jsApiPayPageUrl, map, PaymentCallback(listener, 100))
    }

    fun queryOrder(
        order_no: String,
        listener: ApiListener<BaseModel<String>?>
    ) {
        // order_no is both passed into signParams and added below as a plain parameter.
        val map = ServerApi.signParams(LinkedHashMap<String, Any>(), order_no)
        // 订单编号，字符串格式，必填
        map["order_no"] = order_no
        // 发送请求
        request(RequestMethod.GET, ApiConfig.payUseWalletUrl, map, RefundCallback(listener, 100))
    }

    fun cancelOrder(
        order_no: String,
        listener: ApiListener<BaseModel<String>?>
    ) {
        val map = ServerApi.signParams(LinkedHashMap<String, Any>(), order_no)
        // 订单编号，字符串格式，必填
        map["order_no"] = order_no
        // 发送请求
        request(RequestMethod.GET, ApiConfig.payUseWalletHbUrl, map, OrderCallback(listener, 100))
    }

    fun queryConsumption(
        UserID: String,
        ConsumptionID: String,
        listener: ApiListener<BaseModel<String>?>
    ) {
        // UserID and ConsumptionID are passed into signParams in that order, then each is added as
        // its own parameter.
        val map = ServerApi.signParams(LinkedHashMap<String, Any>(), UserID, ConsumptionID)
        // 用户ID，必填
        map["UserID"] = UserID
        // 消费记录ID，必填
        map["ConsumptionID"] = ConsumptionID

        // 发送请求
        request(RequestMethod.GET, ApiConfig.rechargeTransferUrl, map, QueryCallback(listener, 100))
    }

    fun refundOrder(
        order_no: String,
        listener: ApiListener<BaseModel<String>?>
    ) {
        val map = ServerApi.signParams(LinkedHashMap<String, Any>(), order_no)
        // 订单编号，字符串格式，必填
        map["order_no"] = order_no
        // 发送请求
        request(RequestMethod.GET, ApiConfig.payBuyOrderUseWalletUrl, map, QueryCallback(listener, 100))
    }

    /**
     * @param listener    回调监听
     */
    fun queryOrderDetail(
        OrderID: String,
        type: String,
        listener: ApiListener<JSONObject?>
    ) {
        val map = ServerApi.signParams(LinkedHashMap<String, Any>())
        map["OrderID"] = OrderID
        map["type"] = type
        // 发送请求
        request(RequestMethod.GET, ApiConfig.yunPayAddBuyOrderUrl, map, OrderDetailCallback(listener, 100))
    }

    /**
     * Builds Kalle Params from map and hands the request to Kalle with callback; method only picks
     * POST or GET, and url is used as given.
     */
    private fun <S, F> request(
        method: RequestMethod,
        url: String,
        map: Map<String, Any>,
        callback: Callback<S, F>
    ) {
        // No headers are added, so the request carries an empty Headers object.
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数，其他类型的值被忽略
        for ((key, value) in map) {
            // Values are matched by exact runtime class, e.g. a String "100" goes through the
            // String branch and is sent as text; File and Binary values are added as upload parts
            // rather than text.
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
        // POST、PUT、DELETE 均以 POST 发送，其余以 GET 发送
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }
}

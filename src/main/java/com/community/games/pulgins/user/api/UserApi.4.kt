package com.community.games.pulgins.user.api

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.pulgins.user.model.OrderDetailModel
import com.community.games.pulgins.user.model.OrderIDModel
import com.community.games.pulgins.user.model.SJOrderCJModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback

import java.io.File
import java.util.LinkedHashMap

import pw.calretec.utils_lib.http.OnHttpListener

/**
 * Each public call signs its fields, sends them to one endpoint, and reports the result through a
 * callback bound to that endpoint's model class.
 */
object UserApi : RequestSigner() {
    /**
     * Binds OrderDetailModel as the response type for the order detail query.
     */
    private class OrderDetailCallback(listener: OnHttpListener, requestCode: Int) :
        Callback<OrderDetailModel>(listener, OrderDetailModel::class.java, requestCode)

    fun getOrderDetail(SJ_OrderID: String, listener: ApiListener<OrderDetailModel>) {
        /**
         * Fields are put into the returned map after signing, so each one replaces any entry that
         * signParams stored under the same key.
         */
        val params: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), SJ_OrderID)
        params["SJ_OrderID"] = SJ_OrderID
        val url = ApiConfig.orderQueryUrl
        /**
         * This fixed method decides which branch of the when below builds the request.
         */
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Add each parameter according to its runtime type
        for (entry in params.entries) {
            // Classes are compared exactly, so a value whose class is not listed below, including
            // a subclass of a listed one, is left out of the request without any error.
            val valueClass: Class<*> = entry.value.javaClass
            when (valueClass) {
                String::class.java -> builder.add(entry.key, entry.value.toString())
                Int::class.java -> builder.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> builder.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> builder.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> builder.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> builder.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> builder.add(entry.key, entry.value.toString().toShort())
                File::class.java -> builder.file(entry.key, entry.value as File)
                Binary::class.java -> builder.binary(entry.key, entry.value as Binary)
            }
        }
        /**
         * Every call in this object passes request code 100, so the code by itself does not tell
         * these endpoints apart.
         */
        val callback = OrderDetailCallback(listener, 100)
        // PUT and DELETE are sent as POST
        when (method) {
            RequestMethod.POST ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else ->
                Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Binds SJOrderCJModel as the response type for getOrderCJ.
     */
    private class SJOrderCJCallback(listener: OnHttpListener, requestCode: Int) :
        Callback<SJOrderCJModel>(listener, SJOrderCJModel::class.java, requestCode)

    /**
     * Queries by order ID, signing SJ_OrderID alone, the same way getOrderDetail does but against
     * a different endpoint.
     */
    fun getOrderCJ(SJ_OrderID: String, listener: ApiListener<SJOrderCJModel>) {
        val params: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), SJ_OrderID)
        params["SJ_OrderID"] = SJ_OrderID
        val url = ApiConfig.sjOrderCjUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Add each parameter according to its runtime type
        for (entry in params.entries) {
            val valueClass: Class<*> = entry.value.javaClass
            when (valueClass) {
                String::class.java -> builder.add(entry.key, entry.value.toString())
                Int::class.java -> builder.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> builder.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> builder.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> builder.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> builder.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> builder.add(entry.key, entry.value.toString().toShort())
                File::class.java -> builder.file(entry.key, entry.value as File)
                Binary::class.java -> builder.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = SJOrderCJCallback(listener, 100)
        // PUT and DELETE are sent as POST
        when (method) {
            RequestMethod.POST ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else ->
                Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Binds OrderIDModel as the response type for createRecharge.
     */
    private class OrderIdCallback(listener: OnHttpListener, requestCode: Int) :
        Callback<OrderIDModel>(listener, OrderIDModel::class.java, requestCode)

    fun createRecharge(UserID: String, Money: String, listener: ApiListener<OrderIDModel>) {
        /**
         * Values go to signParams in the same order as the fields are added below. Keep both lists
         * in step when a field is added or removed.
         */
        val params: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, Money)
        params["UserID"] = UserID
        /**
         * Money is a String, so it goes out exactly as the caller formatted it. No number
         * conversion happens here.
         */
        params["Money"] = Money
        val url = ApiConfig.rechargeAddOrderUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Add each parameter according to its runtime type
        for (entry in params.entries) {
            val valueClass: Class<*> = entry.value.javaClass
            when (valueClass) {
                String::class.java -> builder.add(entry.key, entry.value.toString())
                Int::class.java -> builder.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> builder.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> builder.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> builder.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> builder.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> builder.add(entry.key, entry.value.toString().toShort())
                File::class.java -> builder.file(entry.key, entry.value as File)
                Binary::class.java -> builder.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = OrderIdCallback(listener, 100)
        // PUT and DELETE are sent as POST
        when (method) {
            RequestMethod.POST ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else ->
                Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Same shape as OrderIdCallback. It is used only by payWithCoupon.
     */
    private class OrderIdCallback2(listener: OnHttpListener, requestCode: Int) :
        Callback<OrderIDModel>(listener, OrderIDModel::class.java, requestCode)

    /**
     * Signs UserID, ConsumptionID and UserCouponID together, and sends them to the consumption
     * order endpoint.
     */
    fun payWithCoupon(
        UserID: String,
        ConsumptionID: String,
        UserCouponID: String,
        listener: ApiListener<OrderIDModel>
    ) {
        /**
         * The three signed values match, in order, the three fields set below.
         */
        val params: MutableMap<String, Any> =
            ServerApi.signParams(LinkedHashMap(), UserID, ConsumptionID, UserCouponID)
        params["UserID"] = UserID
        params["ConsumptionID"] = ConsumptionID
        params["UserCouponID"] = UserCouponID
        val url = ApiConfig.rechargeAddConsumptionOrderUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Add each parameter according to its runtime type
        for (entry in params.entries) {
            val valueClass: Class<*> = entry.value.javaClass
            when (valueClass) {
                String::class.java -> builder.add(entry.key, entry.value.toString())
                Int::class.java -> builder.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> builder.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> builder.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> builder.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> builder.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> builder.add(entry.key, entry.value.toString().toShort())
                File::class.java -> builder.file(entry.key, entry.value as File)
                Binary::class.java -> builder.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = OrderIdCallback2(listener, 100)
        // PUT and DELETE are sent as POST
        when (method) {
            RequestMethod.POST ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else ->
                Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Same shape as OrderIdCallback. It is used only by createCouponRecharge.
     */
    private class OrderIdCallback3(listener: OnHttpListener, requestCode: Int) :
        Callback<OrderIDModel>(listener, OrderIDModel::class.java, requestCode)

    /**
     * Signs UserID, Money, AdminID and UserCouponID together, and sends them to the buy order
     * endpoint.
     */
    fun createCouponRecharge(
        UserID: String,
        Money: String,
        AdminID: String,
        UserCouponID: String,
        listener: ApiListener<OrderIDModel>
    ) {
        /**
         * The four signed values match, in order, the four fields set below.
         */
        val params: MutableMap<String, Any> = ServerApi.signParams(
            LinkedHashMap(), UserID, Money, AdminID, UserCouponID
        )
        params["UserID"] = UserID
        params["Money"] = Money
        params["AdminID"] = AdminID
        params["UserCouponID"] = UserCouponID
        val url = ApiConfig.userAddBuyOrderUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Add each parameter according to its runtime type
        for (entry in params.entries) {
            val valueClass: Class<*> = entry.value.javaClass
            when (valueClass) {
                String::class.java -> builder.add(entry.key, entry.value.toString())
                Int::class.java -> builder.add(entry.key, entry.value.toString().toInt())
                Long::class.java -> builder.add(entry.key, entry.value.toString().toLong())
                Boolean::class.java -> builder.add(entry.key, entry.value.toString().toBoolean())
                Double::class.java -> builder.add(entry.key, entry.value.toString().toDouble())
                Float::class.java -> builder.add(entry.key, entry.value.toString().toFloat())
                Short::class.java -> builder.add(entry.key, entry.value.toString().toShort())
                File::class.java -> builder.file(entry.key, entry.value as File)
                Binary::class.java -> builder.binary(entry.key, entry.value as Binary)
            }
        }
        val callback = OrderIdCallback3(listener, 100)
        // PUT and DELETE are sent as POST
        when (method) {
            RequestMethod.POST ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE ->
                Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else ->
                Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

}

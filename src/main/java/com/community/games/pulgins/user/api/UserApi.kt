/*
 * Builds and sends the user module's requests: addresses, wallet and points history, awards and
 * prizes, orders and their comments, recharge and coupon orders, login and account binding, avatar
 * upload and withdrawal. Every method first passes its field values, in string form, to
 * ServerApi.signParams. The avatar file in uploadFile is the one value left out. It then puts the
 * named fields into the map it gets back. Up to queryShopList, each method turns that map into
 * Kalle Params itself and sends it through Kalle. From queryHbList onward, the map goes to
 * ServerApi.perform instead. Results reach the caller's ApiListener, or a
 * DefaultStringListenerCopy made inside the method, through a callback object created for that one
 * call, always with request code 100.
 */
package com.community.games.pulgins.user.api

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.app.model.BaseModel
import com.community.games.app.model.GameModel
import com.community.games.app.model.JuanModel
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.user.model.AddressModel
import com.community.games.pulgins.user.model.AeardModel
import com.community.games.pulgins.user.model.CommentItemModel
import com.community.games.pulgins.user.model.CommentListModel
import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.community.games.pulgins.user.model.ModifyStateModel
import com.community.games.pulgins.user.model.OrderDetailModel
import com.community.games.pulgins.user.model.OrderIDModel
import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.community.games.pulgins.user.model.SJOrderCJModel
import com.community.games.pulgins.user.model.ShopHBListModel
import com.community.games.pulgins.user.model.UserConsumptionModel
import com.community.games.pulgins.user.model.UserModel
import com.community.games.pulgins.user.model.UserOrderListModel
import com.community.games.pulgins.user.model.WalletLogModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import java.io.File
import pw.calretec.utils_lib.http.OnHttpListener

// 用户模块的网络请求
/**
 * Each public call signs its fields, sends them to one endpoint, and reports the result through a
 * callback bound to that endpoint's model class.
 * As a Kotlin object this is one shared instance, but each call builds its own map, params and
 * callback, so calls share no request state.
 */
object UserApi: RequestSigner(){

    /**
     * 新增用户地址
     *
     * @param UserID    	用户ID
     * @param phone 		电话号码
     * @param address 		收货地址
     * @param postCode   	邮编
     * @param realName  	收货人
     * @param province  	省份
     * @param provinceCode  省份编码
     * @param city  		城市
     * @param cityCode  	城市编码
     * @param area  		地区
     * @param areaCode  	地区编码
     *
     */
    fun addAddress(
            UserID: String,
            phone: String,
            address: String,
            postCode: String,
            realName: String,
            province: String,
            provinceCode: String,
            city: String,
            cityCode: String,
            area: String,
            areaCode: String,
            listener: ApiListener<BaseModel<JSONObject>>){
        //参数
        val params = ServerApi.signParams(LinkedHashMap(),UserID,phone,address,postCode,realName,province,provinceCode,city,cityCode,area,areaCode)
        // signParams receives only the values, never their keys. Apart from the avatar file in
        // uploadFile, every method here passes it the same values it then puts, in the same order.
        // The keys are case-sensitive map keys, so the argument phone goes out under Phone.
        // Changing the case of a key here changes the field name in the request.
        params["UserID"] = UserID
        params["Phone"] = phone
        params["Address"] = address
        params["PostCode"] = postCode
        params["RealName"] = realName
        params["Province"]= province
        params["ProvinceCode"] = provinceCode
        params["City"] = city
        params["CityCode"] = cityCode
        params["Area"] = area
        params["AreaCode"] = areaCode

        val url = ApiConfig.addUserAddressUrl
        // method is fixed at GET, so only the else branch of the when at the end runs, and the
        // fields go out through Kalle.get.
        val method = RequestMethod.GET
        // A new, empty Headers is made for each call, and no header is added to it before it is
        // set on the request.
        val headers = Headers()
        // The builder collects the entries of params in the map's iteration order. It is built
        // once, inside whichever branch of the final when runs.
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            // The match uses == on the exact runtime class. A value whose class is a subclass of a
            // listed one, such as a subclass of File, therefore takes no branch.
            val valueClass = entry.value.javaClass
            // Every value this method puts is a String, so its own fields take this first branch.
            // Each branch ends in continue, so an entry is added at most once.
            if (valueClass == String::class.java) {
                builder.add(entry.key, entry.value.toString())
                continue
            }
            if (valueClass == Int::class.java) {
                builder.add(entry.key, entry.value.toString().toInt())
                continue
            }
            if (valueClass == Long::class.java) {
                builder.add(entry.key, entry.value.toString().toLong())
                continue
            }
            if (valueClass == Boolean::class.java) {
                builder.add(entry.key, entry.value.toString().toBoolean())
                continue
            }
            if (valueClass == Double::class.java) {
                builder.add(entry.key, entry.value.toString().toDouble())
                continue
            }
            if (valueClass == Float::class.java) {
                builder.add(entry.key, entry.value.toString().toFloat())
                continue
            }
            if (valueClass == Short::class.java) {
                builder.add(entry.key, entry.value.toString().toShort())
                continue
            }
            // File values are added through builder.file, and Binary values through
            // builder.binary, instead of add. A value whose class matches none of these checks
            // falls through the whole chain and is left out of the request without any error.
            if (valueClass == File::class.java) {
                builder.file(entry.key, entry.value as File)
                continue
            }
            if (valueClass == Binary::class.java) {
                builder.binary(entry.key, entry.value as Binary)
            }
        }
        // A new callback is made on each call, bound to this call's listener. Two
        // requests in flight therefore never report to each other's listener.
        val callback = BaseJsonCallback(listener,100)
        // POST, PUT and DELETE all call Kalle.post, and any other method reaches Kalle.get. The
        // value perform returns is not kept, and the method returns Unit, so the result reaches
        // the caller only through the callback and its listener.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * 编辑用户地址
     *
     * @param sj_UserAddressID      用户地址ID
     * @param phone 		电话号码
     * @param address 		收货地址
     * @param postCode   	邮编
     * @param realName  	收货人
     * @param province  	省份
     * @param provinceCode  省份编码
     * @param city  		城市
     * @param cityCode  	城市编码
     * @param area  		地区
     * @param areaCode  	地区编码
     *
     */
    fun editAddress(
            sj_UserAddressID: String,
            phone: String,
            address: String,
            postCode: String,
            realName: String,
            province: String,
            provinceCode: String,
            city: String,
            cityCode: String,
            area: String,
            areaCode: String,
            listener: ApiListener<BaseModel<JSONObject>>){
        //参数
        val params = ServerApi.signParams(LinkedHashMap(),sj_UserAddressID,phone,address,postCode,realName,province,provinceCode,city,cityCode,area,areaCode)
        // The address is identified by sj_UserAddressID instead of UserID. The ten keys that
        // follow are the same ones addAddress sends.
        params["sj_UserAddressID"] = sj_UserAddressID
        params["Phone"] = phone
        params["Address"] = address
        params["PostCode"] = postCode
        params["RealName"] = realName
        params["Province"]= province
        params["ProvinceCode"] = provinceCode
        params["City"] = city
        params["CityCode"] = cityCode
        params["Area"] = area
        params["AreaCode"] = areaCode

        // Apart from this URL and the callback class, the body repeats addAddress line for line.
        // The two are separate copies, so a change made to one does not reach the other.
        val url = ApiConfig.editUserAddressUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            val valueClass = entry.value.javaClass
            if (valueClass == String::class.java) {
                builder.add(entry.key, entry.value.toString())
                continue
            }
            if (valueClass == Int::class.java) {
                builder.add(entry.key, entry.value.toString().toInt())
                continue
            }
            if (valueClass == Long::class.java) {
                builder.add(entry.key, entry.value.toString().toLong())
                continue
            }
            if (valueClass == Boolean::class.java) {
                builder.add(entry.key, entry.value.toString().toBoolean())
                continue
            }
            if (valueClass == Double::class.java) {
                builder.add(entry.key, entry.value.toString().toDouble())
                continue
            }
            if (valueClass == Float::class.java) {
                builder.add(entry.key, entry.value.toString().toFloat())
                continue
            }
            if (valueClass == Short::class.java) {
                builder.add(entry.key, entry.value.toString().toShort())
                continue
            }
            if (valueClass == File::class.java) {
                builder.file(entry.key, entry.value as File)
                continue
            }
            if (valueClass == Binary::class.java) {
                builder.binary(entry.key, entry.value as Binary)
            }
        }
        // JsonBaseCallbackC is a different callback class from the BaseJsonCallback that
        // addAddress uses, although both listeners take BaseModel<JSONObject>.
        val callback = JsonBaseCallbackC(listener,100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }



    /**
     * 后台钱包记录
     * @param UserID        用户ID
     * @param pagefont 		第几页
     * @param pagenext 		一页多少条
     */
    fun getWalletLog(
            UserID: String,
            pagefont: String,
            pagenext: String,
            listener: ApiListener<WalletLogModel>){
        //参数
        val params = ServerApi.signParams(LinkedHashMap(),UserID,pagefont,pagenext)
        // pagefont and pagenext are sent exactly as the caller gives them. Nothing here checks
        // that they are numbers or positive, so a request for page "2" with "20" rows per page
        // sends those two strings unchanged.
        params["UserID"] = UserID
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext

        // The wallet history comes from ApiConfig.walletHistoryUrl.
        val url = ApiConfig.walletHistoryUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            val valueClass = entry.value.javaClass
            if (valueClass == String::class.java) {
                builder.add(entry.key, entry.value.toString())
                continue
            }
            if (valueClass == Int::class.java) {
                builder.add(entry.key, entry.value.toString().toInt())
                continue
            }
            if (valueClass == Long::class.java) {
                builder.add(entry.key, entry.value.toString().toLong())
                continue
            }
            if (valueClass == Boolean::class.java) {
                builder.add(entry.key, entry.value.toString().toBoolean())
                continue
            }
            if (valueClass == Double::class.java) {
                builder.add(entry.key, entry.value.toString().toDouble())
                continue
            }
            if (valueClass == Float::class.java) {
                builder.add(entry.key, entry.value.toString().toFloat())
                continue
            }
            if (valueClass == Short::class.java) {
                builder.add(entry.key, entry.value.toString().toShort())
                continue
            }
            if (valueClass == File::class.java) {
                builder.file(entry.key, entry.value as File)
                continue
            }
            if (valueClass == Binary::class.java) {
                builder.binary(entry.key, entry.value as Binary)
            }
        }
        // WalletLogCallback is created for this call only and is bound to the listener typed for
        // WalletLogModel.
        val callback = WalletLogCallback(listener,100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }


    /**
     * 按分类查询平台的游戏
     * @param type 分类
     */
    fun getGamesByType(
            type: String,
            listener: ApiListener<GameModel>){
        //分类查询平台的游戏
        val params = ServerApi.signParams(LinkedHashMap(),type)
        // type is the only field. Its value goes to signParams and then under the lower-case key
        // type.
        params["type"] = type

        // The request always goes to ApiConfig.fruitGameListUrl. Only the type field it carries
        // changes from call to call.
        val url = ApiConfig.fruitGameListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            val valueClass = entry.value.javaClass
            if (valueClass == String::class.java) {
                builder.add(entry.key, entry.value.toString())
                continue
            }
            if (valueClass == Int::class.java) {
                builder.add(entry.key, entry.value.toString().toInt())
                continue
            }
            if (valueClass == Long::class.java) {
                builder.add(entry.key, entry.value.toString().toLong())
                continue
            }
            if (valueClass == Boolean::class.java) {
                builder.add(entry.key, entry.value.toString().toBoolean())
                continue
            }
            if (valueClass == Double::class.java) {
                builder.add(entry.key, entry.value.toString().toDouble())
                continue
            }
            if (valueClass == Float::class.java) {
                builder.add(entry.key, entry.value.toString().toFloat())
                continue
            }
            if (valueClass == Short::class.java) {
                builder.add(entry.key, entry.value.toString().toShort())
                continue
            }
            if (valueClass == File::class.java) {
                builder.file(entry.key, entry.value as File)
                continue
            }
            if (valueClass == Binary::class.java) {
                builder.binary(entry.key, entry.value as Binary)
            }
        }
        // GameCallback is built with the listener and code 100. Every method here uses the same
        // code, so a listener shared by several of these calls cannot tell them apart by code.
        val callback = GameCallback(listener,100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }



    /**
     * 奖励
     * @param UserID        用户ID
     * @param pagefont 		第几页
     * @param pagenext 		一页多少条
     * @param State       领取状态
     */
    fun getAeardByState(
            UserID: String,
            pagefont: String,
            pagenext: String,
            State: String,
            listener: ApiListener<AeardModel>){
        //参数
        val params = ServerApi.signParams(LinkedHashMap(),UserID,pagefont,pagenext,State)
        // State is put under the key State, the same key that getUserOrders and queryHbList send.
        params["UserID"] = UserID
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["State"] = State

        // The arguments match getWalletLog plus State, but this call reads
        // ApiConfig.sjHebingAwardListUrl.
        val url = ApiConfig.sjHebingAwardListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            val valueClass = entry.value.javaClass
            if (valueClass == String::class.java) {
                builder.add(entry.key, entry.value.toString())
                continue
            }
            if (valueClass == Int::class.java) {
                builder.add(entry.key, entry.value.toString().toInt())
                continue
            }
            if (valueClass == Long::class.java) {
                builder.add(entry.key, entry.value.toString().toLong())
                continue
            }
            if (valueClass == Boolean::class.java) {
                builder.add(entry.key, entry.value.toString().toBoolean())
                continue
            }
            if (valueClass == Double::class.java) {
                builder.add(entry.key, entry.value.toString().toDouble())
                continue
            }
            if (valueClass == Float::class.java) {
                builder.add(entry.key, entry.value.toString().toFloat())
                continue
            }
            if (valueClass == Short::class.java) {
                builder.add(entry.key, entry.value.toString().toShort())
                continue
            }
            if (valueClass == File::class.java) {
                builder.file(entry.key, entry.value as File)
                continue
            }
            if (valueClass == Binary::class.java) {
                builder.binary(entry.key, entry.value as Binary)
            }
        }
        // AeardListCallback reports to a listener typed for AeardModel. getAwardList reaches the
        // same listener type through AeardItemCallback instead.
        val callback = AeardListCallback(listener,100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Loads the user's orders in the given state, one page at a time.
     */
    fun getUserOrders(userId: String, pagefont: String, pagenext: String, state: String, listener: ApiListener<UserOrderListModel>) {
        // Here the map type is written out as LinkedHashMap<String, Any>. The four arguments go to
        // signParams in the same order as the puts below.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), userId, pagefont, pagenext, state)
        params["UserID"] = userId
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["State"] = state
        // ApiConfig.orderListUrl receives UserID, pagefont, pagenext and State. state is passed
        // through untouched, and its value is not checked.
        val url = ApiConfig.orderListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Each parameter is added by the type of its value
        for ((key, value) in params) {
            // Destructuring into (key, value) reads the same entries as entry.key and entry.value
            // in the earlier methods. The when has no else branch, so an entry whose class matches
            // none of the branches adds nothing.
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
        // requestCode is local and fixed at 100. Every listener call below reports this one value,
        // so the listener sees the same code on start, success, failure and finish.
        val requestCode = 100
        // The callback is an anonymous subclass of Kalle's Callback. Its success type is
        // UserOrderListModel and its failure type is String, so response.failed() is the text that
        // becomes the message of a new Exception.
        val callback = object : Callback<UserOrderListModel, String>() {
            // onStart forwards to listener.onStart and onEnd forwards to listener.onFinish. The
            // listener's start and finish hooks therefore follow Kalle's own start and end of this
            // request.
            override fun onStart() = listener.onStart(requestCode)
            override fun onResponse(response: SimpleResponse<UserOrderListModel, String>) {
                // A failed response passes its failure string to onFailed. That is the same path
                // and code that exceptions use.
                if (response.isSucceed) listener.onSuccess(requestCode, response, response.succeed())
                else listener.onFailed(requestCode, Exception(response.failed()))
            }
            // A null exception message is passed on as an empty string, so onFailed never receives
            // null from here.
            override fun onException(e: Exception) = listener.onFailed(requestCode, Exception(e.message ?: ""))
            // Because onCancel does nothing, a cancelled request gets neither onSuccess nor
            // onFailed from this callback.
            override fun onCancel() {}
            override fun onEnd() = listener.onFinish(requestCode)
        }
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
        // SJ_OrderID names the order and State carries the state to set. Both are sent as strings,
        // and nothing here limits State to particular values.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), sjOrderId, state)
        params["SJ_OrderID"] = sjOrderId
        params["State"] = state
        // The request goes to ApiConfig.delOrderUrl. The change it asks for is carried only by the
        // State field sent with it.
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
        val requestCode = 100
        // The success type is BaseModel<String>. The listener's onSuccess receives that model
        // along with the raw SimpleResponse.
        val callback = object : Callback<BaseModel<String>, String>() {
            override fun onStart() = listener.onStart(requestCode)
            override fun onResponse(response: SimpleResponse<BaseModel<String>, String>) {
                // response.succeed() is read only when isSucceed is true, and response.failed()
                // only when it is false.
                if (response.isSucceed) listener.onSuccess(requestCode, response, response.succeed())
                else listener.onFailed(requestCode, Exception(response.failed()))
            }
            // The original exception is not passed on. Only its message travels, wrapped in a new
            // Exception, so its type and stack trace do not reach the listener.
            override fun onException(e: Exception) = listener.onFailed(requestCode, Exception(e.message ?: ""))
            override fun onCancel() {}
            override fun onEnd() = listener.onFinish(requestCode)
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
        // Five strings go to signParams: item ID, state, courier company, tracking code and
        // reason, in that order. The puts follow the same order.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), sjOrderListId, state, kdCompany, kdCode, returnbackwhy)
        // This call keys on SJ_Order_ListID, a different field from the SJ_OrderID that
        // updateOrderState sends.
        params["SJ_Order_ListID"] = sjOrderListId
        params["State"] = state
        // Every put here is unconditional, so all five keys appear in every request this method
        // makes, whatever strings the caller passes.
        params["KDCompany"] = kdCompany
        params["KDCode"] = kdCode
        params["returnbackwhy"] = returnbackwhy
        // The request goes to ApiConfig.returnOrderUrl, and the reply is typed as ModifyStateModel
        // through the anonymous callback below.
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
            override fun onStart() = listener.onStart(requestCode)
            override fun onResponse(response: SimpleResponse<ModifyStateModel, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response, response.succeed())
                else listener.onFailed(requestCode, Exception(response.failed()))
            }
            override fun onException(e: Exception) = listener.onFailed(requestCode, Exception(e.message ?: ""))
            override fun onCancel() {}
            override fun onEnd() = listener.onFinish(requestCode)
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
        // star is turned into text with Kotlin's Float.toString before it is passed to signParams.
        // For example, 4.5f becomes "4.5", and a whole 5f becomes "5.0", not "5".
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), commentText, star.toString(), sjGoodSid, account, sjOrderListId)
        params["CommentText"] = commentText
        // star.toString() is called a second time here. It yields the same text given to
        // signParams, so the signed value and the sent value match.
        params["Star"] = star.toString()
        params["SJ_GoodSID"] = sjGoodSid
        // Account is sent along with the goods and order-item IDs. This call sends no UserID.
        params["Account"] = account
        params["SJ_Order_ListID"] = sjOrderListId
        // The request goes to ApiConfig.addCommentUrl, and the reply is typed as CommentListModel,
        // the same type the paged getCommentList uses.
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
        val requestCode = 100
        val callback = object : Callback<CommentListModel, String>() {
            override fun onStart() = listener.onStart(requestCode)
            override fun onResponse(response: SimpleResponse<CommentListModel, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response, response.succeed())
                else listener.onFailed(requestCode, Exception(response.failed()))
            }
            override fun onException(e: Exception) = listener.onFailed(requestCode, Exception(e.message ?: ""))
            override fun onCancel() {}
            override fun onEnd() = listener.onFinish(requestCode)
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
        // This overload takes a goods ID and page fields, while the one after it takes only
        // SJ_Order_ListID. Kotlin chooses between them by the number and types of the arguments.
        val params = ServerApi.signParams(LinkedHashMap<String, Any>(), sjGoodsId, pagefont, pagenext)
        // The key here is SJ_GoodsID, while submitComment sends SJ_GoodSID. Each request carries
        // the spelling written for it.
        params["SJ_GoodsID"] = sjGoodsId
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        // This overload reads ApiConfig.commentListUrl, not the getCommentListUrl that the
        // overload below reads.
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
        val requestCode = 100
        val callback = object : Callback<CommentListModel, String>() {
            override fun onStart() = listener.onStart(requestCode)
            override fun onResponse(response: SimpleResponse<CommentListModel, String>) {
                if (response.isSucceed) listener.onSuccess(requestCode, response, response.succeed())
                else listener.onFailed(requestCode, Exception(response.failed()))
            }
            override fun onException(e: Exception) = listener.onFailed(requestCode, Exception(e.message ?: ""))
            override fun onCancel() {}
            override fun onEnd() = listener.onFinish(requestCode)
        }
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }

    /**
     * Loads comment data for a single order item from ApiConfig.getCommentListUrl, and the reply
     * reaches the listener through CommentItemCallback as CommentItemModel. It shares its name
     * with the paged goods-comment method above. A call with one String and an
     * ApiListener<CommentItemModel> resolves here.
     */
    fun getCommentList(SJ_Order_ListID: String, listener: ApiListener<CommentItemModel>){
        // The map is named keys here, but it plays the same role as params elsewhere: it is the
        // result of signParams, with the field then added.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), SJ_Order_ListID)
        keys["SJ_Order_ListID"] = SJ_Order_ListID

        val url = ApiConfig.getCommentListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Each value is added to the request params according to its runtime type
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
        val callback = CommentItemCallback(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }



    /**
     * Fetches prize data for a user from ApiConfig.pointsGetPrizesYbUrl. prizesId is an Int but is
     * converted to text before both signing and sending, so 12 goes out as "12" and takes the
     * String branch of the loop below.
     */
    fun getPrizeDetail(UserID: String, prizesId: Int, listener: ApiListener<ExchangeRetrunModel>){
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, prizesId.toString())
        keys["UserID"] = UserID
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
        // ExchangeReturnCallback serves this method and ExchangeReturnCallback2 serves
        // getExchangeList. Both listeners are typed for ExchangeRetrunModel.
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
        // type and prizesId are converted with toString before signing, so 0 goes out as "0" and
        // -1 as "-1". Nothing here checks their range.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, type.toString(), prizesId.toString())
        keys["UserID"] = UserID
        // The keys are Type and PrizesID with capitals. getAwardList and getGamesByType send a
        // lower-case type key instead.
        keys["Type"] = type.toString()
        keys["PrizesID"] = prizesId.toString()

        // ApiConfig.pointsGetPrizesUrl differs from the pointsGetPrizesYbUrl used by
        // getPrizeDetail. Both methods send UserID and PrizesID, and this one adds Type.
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
        // The page values arrive as Int and are sent as decimal text. For example, pageFont 1 and
        // pageNext 10 become "1" and "10" under pagefont and pagenext.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, pageFont.toString(), pageNext.toString(), type.toString())
        keys["UserID"] = UserID
        keys["pagefont"] = pageFont.toString()
        keys["pagenext"] = pageNext.toString()
        keys["type"] = type.toString()

        // The request reads ApiConfig.pointsGetCodeListUrl, and the reply comes back through
        // AeardItemCallback.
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
        // Here the user ID comes last. signParams receives page start, page size, then UserID, and
        // the puts follow that same order.
        val keys: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), pageFont.toString(), pageNext.toString(), UserID)
        keys["pagefont"] = pageFont.toString()
        keys["pagenext"] = pageNext.toString()
        keys["UserID"] = UserID

        // The request goes to ApiConfig.pointsHistoryListUrl, and the reply is typed as
        // PointsHistoryListModel.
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

    /**
     * Queries a single order by SJ_OrderID at ApiConfig.orderQueryUrl, and the reply reaches the
     * listener through OrderDetailCallback as OrderDetailModel.
     */
    fun getOrderDetail(SJ_OrderID: String, listener: ApiListener<OrderDetailModel>) {
        val params: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), SJ_OrderID)
        params["SJ_OrderID"] = SJ_OrderID
        val url = ApiConfig.orderQueryUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Add each parameter according to its runtime type
        for (entry in params.entries) {
            // valueClass holds the exact runtime class. Because the when below has no else branch,
            // a class outside the nine listed adds nothing.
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
     * Sends the same single SJ_OrderID field as getOrderDetail, but to ApiConfig.sjOrderCjUrl, and
     * the reply comes back through SJOrderCJCallback as SJOrderCJModel.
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
     * Money is a String and is passed on unchanged, so its format, such as "10" or "10.00", is
     * whatever the caller builds. Nothing here parses or rounds it.
     */
    fun createRecharge(UserID: String, Money: String, listener: ApiListener<OrderIDModel>) {
        val params: MutableMap<String, Any> = ServerApi.signParams(LinkedHashMap(), UserID, Money)
        params["UserID"] = UserID
        params["Money"] = Money
        // The request goes to ApiConfig.rechargeAddOrderUrl, and the reply comes back through
        // OrderIdCallback as OrderIDModel.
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
     * Sends UserID, ConsumptionID and UserCouponID to ApiConfig.rechargeAddConsumptionOrderUrl,
     * and no amount is sent. The reply comes back as OrderIDModel through OrderIdCallback2. The
     * three order-creating methods here each use a different callback class for the same listener
     * type.
     */
    fun payWithCoupon(
        UserID: String,
        ConsumptionID: String,
        UserCouponID: String,
        listener: ApiListener<OrderIDModel>
    ) {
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
     * Sends UserID, Money, AdminID and UserCouponID to ApiConfig.userAddBuyOrderUrl, and the reply
     * comes back through OrderIdCallback3 as OrderIDModel. As in createRecharge, Money is sent as
     * the caller's text.
     */
    fun createCouponRecharge(
        UserID: String,
        Money: String,
        AdminID: String,
        UserCouponID: String,
        listener: ApiListener<OrderIDModel>
    ) {
        // The four values passed to signParams are split across lines, but their order still
        // matches the four puts that follow.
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

    /**
     * 查询订单中的卷数量
     */
    fun queryBuyOrder(BuyOrderNum: String,
                      listener: ApiListener<JuanModel>) {
        // mutableMapOf() returns a LinkedHashMap, so, as with the explicit LinkedHashMap above,
        // signParams is given an insertion-ordered map.
        val map = ServerApi.signParams(mutableMapOf(),BuyOrderNum)
        // map.put works like the index assignment used above. Its return value, the previous value
        // for the key, is ignored.
        map.put("BuyOrderNum",BuyOrderNum)
        // ApiConfig.getBuyOrderAwardUrl receives only BuyOrderNum, and the reply is typed as
        // JuanModel through JuanModelCallback.
        val url = ApiConfig.getBuyOrderAwardUrl
        val method = RequestMethod.GET
        val headers = Headers()
        // From here on, the builder is named params and the signed map is named map. This is the
        // reverse of the earlier methods, where params is the map and builder is the builder.
        val params = Params.newBuilder()
        // 按值的类型加入请求参数
        for (entry in map.entries) {
            // The when matches on entry.value.javaClass directly. It uses the same exact-class
            // comparison as above and also has no else branch.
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
        val callback = JuanModelCallback(listener, 100)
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
        // The page fields of this call are named fontpage and nextpage, not the pagefont and
        // pagenext sent by the other paged calls here.
        val map = ServerApi.signParams(mutableMapOf(),UserID,fontpage,nextpage)
        map.put("UserID",UserID)
        map.put("fontpage",fontpage)
        map.put("nextpage",nextpage)
        // The request goes to ApiConfig.userBuyOrderListUrl, and the reply comes back through
        // UserConsumptionCallback as UserConsumptionModel.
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
        // Only UserID is sent, to ApiConfig.userAdminListUrl. The reply is typed as
        // PrizeSJZQListModel, a model from the prizes package.
        val map = ServerApi.signParams(mutableMapOf(),UserID)
        map.put("UserID",UserID)
        val url = ApiConfig.userAdminListUrl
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
        // This method takes no listener, so its caller gets no callback. The outcome goes to a
        // DefaultStringListenerCopy created below for this call alone.
        val map = ServerApi.signParams(mutableMapOf(),UserID,AdminID)
        map.put("UserID",UserID)
        map.put("AdminID",AdminID)
        // The request goes to ApiConfig.addAdminUrl.
        val url = ApiConfig.addAdminUrl
        // This listener is an OnHttpListener<String> from utils_lib, not an ApiListener. The same
        // StringCallback class is built with an ApiListener<String> in useCoupon.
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
        // UserID and AdminID go to ApiConfig.shareGetHbUrl, and the reply comes back through
        // ShopHBListCallback5 as ShopHBListModel.
        val map = ServerApi.signParams(mutableMapOf(),UserID,AdminID)
        map.put("UserID",UserID)
        map.put("AdminID",AdminID)
        val url = ApiConfig.shareGetHbUrl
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
        // This is the last method that builds Kalle Params and picks the Kalle call itself. The
        // methods after it hand the map to ServerApi.perform.
        val callback = ShopHBListCallback5(listener, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(params.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(params.build()).perform(callback)
        }
    }

    /**
     * 获取用户的优惠券列表（分页，State 为领取状态）
     */
    fun queryHbList(UserID: String,
                    pagefont: String,
                    pagenext: String,
                    AdminID: String,
                    State: String,
                    listener: ApiListener<ShopHBListModel>) {
        // Five values are signed and put: user, page start, page size, AdminID and State, in that
        // order.
        val map = ServerApi.signParams(mutableMapOf(),UserID,pagefont,pagenext,AdminID,State)
        map.put("UserID",UserID)
        map.put("pagefont",pagefont)
        map.put("pagenext",pagenext)
        map.put("AdminID",AdminID)
        map.put("State",State)
        val url = ApiConfig.jshbUserCouponByUserIdUrl
        // The map is not converted in this object. ServerApi.perform receives the URL, the map and
        // the callback, and no method argument is given, so perform's own default applies.
        ServerApi.perform(url, map, ShopHBListCallback(listener, 100))
    }

    /**
     * 获取互扫红包列表（State 0 可领取，1 历史记录）
     */
    fun queryUserHbList(UserID: String,
                        AdminID: String,
                        State: String,
                        listener: ApiListener<ShopHBListModel>) {
        // State is sent exactly as given. This method does not restrict it to the two values its
        // doc comment lists.
        val map = ServerApi.signParams(mutableMapOf(),UserID,AdminID,State)
        map.put("UserID",UserID)
        map.put("AdminID",AdminID)
        map.put("State",State)
        val url = ApiConfig.smCouponListUrl
        // ShopHBListCallback2 is used here and ShopHBListCallback in queryHbList, although both
        // listeners are typed for ShopHBListModel.
        ServerApi.perform(url, map, ShopHBListCallback2(listener, 100))
    }

    /**
     * 使用优惠券，返回使用后的钻石余额 YB
     */
    fun queryCoupon(UserCouponID: String,
                    AdminID: String,
                    listener: ApiListener<BaseModel<JSONObject>>) {
        // UserCouponID and AdminID make up the whole request. The listener is typed for a
        // BaseModel whose type argument is fastjson's JSONObject, not a dedicated model.
        val map = ServerApi.signParams(mutableMapOf(),UserCouponID,AdminID)
        map.put("UserCouponID",UserCouponID)
        map.put("AdminID",AdminID)
        val url = ApiConfig.useHbUrl
        // uploadFile also uses JsonBaseCallback. addAddress, editAddress and loadAddressDetail use
        // BaseJsonCallback, JsonBaseCallbackC and JsonBaseCallbackA for the same listener type.
        ServerApi.perform(url, map, JsonBaseCallback(listener, 100))
    }

    /**
     * 把券码发送给机器
     */
    fun sendMachineMessage(MachineCode: String,
                           Code: String,
                           listener: ApiListener<String>) {
        // MachineCode and Code are passed as given to ApiConfig.tbqPushUrl. The reply reaches an
        // ApiListener<String> through StringCallback3.
        val map = ServerApi.signParams(mutableMapOf(),MachineCode,Code)
        map.put("MachineCode",MachineCode)
        map.put("Code",Code)
        val url = ApiConfig.tbqPushUrl
        ServerApi.perform(url, map, StringCallback3(listener, 100))
    }

    /**
     * 上报用户定位所在的省市区，结果交给默认的字符串监听
     */
    fun updateAddress(UserID: String,
                      Province: String,
                      City: String,
                      District: String) {
        // Like sendUserAdmin, this takes no listener. The location is sent under the key District,
        // whereas the address-book methods use Area.
        val map = ServerApi.signParams(mutableMapOf(),UserID,Province,City,District)
        map.put("UserID",UserID)
        map.put("Province",Province)
        map.put("City",City)
        map.put("District",District)
        // The request goes to ApiConfig.dwAddressUrl, and its outcome goes only to the
        // DefaultStringListenerCopy made on the next line.
        val url = ApiConfig.dwAddressUrl
        val listener: OnHttpListener<String> = DefaultStringListenerCopy()
        ServerApi.perform(url, map, StringCallback(listener, 100))
    }

    /**
     * 领取扫码红包：扫码用户领取 FromUserID 分享的红包
     */
    fun useCoupon(UserID: String,
                  FromUserID: String,
                  CouponID: String,
                  AdminID: String,
                  listener: ApiListener<String>) {
        // Four values are signed and sent to ApiConfig.smGetUrl: the user, the sharing user, the
        // coupon and AdminID. The reply goes through StringCallback to an ApiListener<String>.
        val map = ServerApi.signParams(mutableMapOf(),UserID,FromUserID,CouponID,AdminID)
        map.put("UserID",UserID)
        map.put("FromUserID",FromUserID)
        map.put("CouponID",CouponID)
        map.put("AdminID",AdminID)
        val url = ApiConfig.smGetUrl
        ServerApi.perform(url, map, StringCallback(listener, 100))
    }

    /**
     * 账号密码登录
     */
    fun login(Account: String,
              Password: String,
              WxInstalled: Boolean,
              listener: ApiListener<UserModel>) {
        // WxInstalled is turned into "true" or "false" by Boolean.toString before signing, and the
        // same text is put under WxInstalled.
        val map = ServerApi.signParams(mutableMapOf(),Account,Password,WxInstalled.toString())
        map.put("Account",Account)
        map.put("Password",Password)
        map.put("WxInstalled",WxInstalled.toString())
        // The request goes to ApiConfig.cmLoginUrl, and the reply comes back as UserModel through
        // UserCallback, the callback getUserInfo also uses.
        val url = ApiConfig.cmLoginUrl
        ServerApi.perform(url, map, UserCallback(listener, 100))
    }

    /**
     * 短信验证码登录（新号码即注册）
     */
    fun loginBySmsCode(MobilePhone: String,
                       Code: String,
                       listener: ApiListener<UserModel>) {
        // Sends MobilePhone and Code to ApiConfig.cmRegisterUrl. loginBySmsCodeForCompany uses the
        // same URL and adds TGCompanyID. This call answers through UserModelCallbackA.
        val map = ServerApi.signParams(mutableMapOf(),MobilePhone,Code)
        map.put("MobilePhone",MobilePhone)
        map.put("Code",Code)
        val url = ApiConfig.cmRegisterUrl
        ServerApi.perform(url, map, UserModelCallbackA(listener, 100))
    }

    /**
     * 微信登录
     */
    fun loginWithWechat(UnionID: String,
                        Simg: String,
                        NikeName: String,
                        TGCompanyID: String,
                        openId: String,
                        listener: ApiListener<UserModel>) {
        // Five strings are signed and sent. Their keys keep the exact spelling and case written
        // here, including the lower-case openId, because map keys are case-sensitive.
        val map = ServerApi.signParams(mutableMapOf(),UnionID,Simg,NikeName,TGCompanyID,openId)
        map.put("UnionID",UnionID)
        map.put("Simg",Simg)
        map.put("NikeName",NikeName)
        map.put("TGCompanyID",TGCompanyID)
        map.put("openId",openId)
        // The request goes to ApiConfig.wxLoginUrl, and the reply comes back through
        // UserModelCallbackB as UserModel.
        val url = ApiConfig.wxLoginUrl
        ServerApi.perform(url, map, UserModelCallbackB(listener, 100))
    }

    /**
     * 发送短信验证码
     */
    fun sendSmsCode(MobilePhone: String,
                    Type: Int,
                    listener: ApiListener<BaseModel<String>>) {
        // Type is an Int sent as decimal text, so 1 goes out as "1". Nothing here limits which
        // values are allowed.
        val map = ServerApi.signParams(mutableMapOf(),MobilePhone,Type.toString())
        map.put("MobilePhone",MobilePhone)
        map.put("Type",Type.toString())
        val url = ApiConfig.setCodeUrl
        // The request goes to ApiConfig.setCodeUrl. The listener is typed for BaseModel<String>
        // and is reached through BaseStringCallback.
        ServerApi.perform(url, map, BaseStringCallback(listener, 100))
    }

    /**
     * 短信验证码注册/登录（带推广公司）
     */
    fun loginBySmsCodeForCompany(MobilePhone: String,
                                 Code: String,
                                 TGCompanyID: String,
                                 listener: ApiListener<UserModel>) {
        // Uses the same URL and first two fields as loginBySmsCode, plus TGCompanyID, with its own
        // callback class, UserModelCallbackC.
        val map = ServerApi.signParams(mutableMapOf(),MobilePhone,Code,TGCompanyID)
        map.put("MobilePhone",MobilePhone)
        map.put("Code",Code)
        map.put("TGCompanyID",TGCompanyID)
        val url = ApiConfig.cmRegisterUrl
        ServerApi.perform(url, map, UserModelCallbackC(listener, 100))
    }

    /**
     * 绑定手机号码
     */
    fun bindMobile(MobilePhone: String,
                   Code: String,
                   UserID: String,
                   listener: ApiListener<UserModel>) {
        // Sends MobilePhone, Code and UserID to ApiConfig.bindPhoneUrl, and the reply comes back
        // through UserModelCallbackD as UserModel.
        val map = ServerApi.signParams(mutableMapOf(),MobilePhone,Code,UserID)
        map.put("MobilePhone",MobilePhone)
        map.put("Code",Code)
        map.put("UserID",UserID)
        val url = ApiConfig.bindPhoneUrl
        ServerApi.perform(url, map, UserModelCallbackD(listener, 100))
    }

    /**
     * 设置/修改密码
     */
    fun changePassword(Password: String,
                       UserID: String,
                       listener: ApiListener<UserModel>) {
        // Password comes first and UserID second, both in the signParams call and in the puts. The
        // password is put into the map exactly as the caller gives it.
        val map = ServerApi.signParams(mutableMapOf(),Password,UserID)
        map.put("Password",Password)
        map.put("UserID",UserID)
        // The request goes to ApiConfig.registerSetPasswordUrl, and the reply comes back through
        // UserModelCallbackE.
        val url = ApiConfig.registerSetPasswordUrl
        ServerApi.perform(url, map, UserModelCallbackE(listener, 100))
    }

    /**
     * 绑定微信
     */
    fun bindUnion(UnionID: String,
                  Simg: String,
                  NikeName: String,
                  UserID: String,
                  listener: ApiListener<UserModel>) {
        // Sends the same UnionID, Simg and NikeName keys as loginWithWechat, with UserID in place
        // of TGCompanyID and openId, to ApiConfig.bindWxUrl. The reply goes through
        // UserRefreshCallback.
        val map = ServerApi.signParams(mutableMapOf(),UnionID,Simg,NikeName,UserID)
        map.put("UnionID",UnionID)
        map.put("Simg",Simg)
        map.put("NikeName",NikeName)
        map.put("UserID",UserID)
        val url = ApiConfig.bindWxUrl
        ServerApi.perform(url, map, UserRefreshCallback(listener, 100))
    }

    /**
     * 上传头像（文件走 POST）
     */
    fun uploadFile(UserID: String,
                   file: File,
                   listener: ApiListener<BaseModel<JSONObject>>) {
        // Only UserID is passed to signParams. The file is put into the map afterwards, so it is
        // not among the values signParams receives.
        val map = ServerApi.signParams(mutableMapOf(),UserID)
        map.put("UserID",UserID)
        // The File object is stored under the key File. It is the only map value in this object
        // that is not a String.
        map.put("File",file)
        val url = ApiConfig.avatarUploadUrl
        // This is the only call here that passes a request method, POST, to perform. The other
        // perform calls leave that argument out.
        ServerApi.perform(url, map, JsonBaseCallback(listener, 100), RequestMethod.POST)
    }

    /**
     * 查询用户信息
     */
    fun getUserInfo(UserID: String,
                    listener: ApiListener<UserModel>) {
        // Only UserID is sent, to ApiConfig.userQueryUrl, and the reply comes back through
        // UserCallback as UserModel, the same callback login uses.
        val map = ServerApi.signParams(mutableMapOf(),UserID)
        map.put("UserID",UserID)
        val url = ApiConfig.userQueryUrl
        ServerApi.perform(url, map, UserCallback(listener, 100))
    }

    /**
     * 用户收货地址列表
     */
    fun loadAddress(UserID: String,
                    listener: ApiListener<AddressModel>) {
        // Sends UserID to ApiConfig.userAddressListUrl, and the reply comes back through
        // AddressCallback as AddressModel.
        val map = ServerApi.signParams(mutableMapOf(),UserID)
        map.put("UserID",UserID)
        val url = ApiConfig.userAddressListUrl
        ServerApi.perform(url, map, AddressCallback(listener, 100))
    }

    /**
     * 删除用户收货地址
     */
    fun loadAddressDetail(sj_UserAddressID: String,
                          listener: ApiListener<BaseModel<JSONObject>>) {
        // Sends sj_UserAddressID, the key editAddress also uses, to ApiConfig.delUserAddressUrl,
        // and the reply goes through JsonBaseCallbackA.
        val map = ServerApi.signParams(mutableMapOf(),sj_UserAddressID)
        map.put("sj_UserAddressID",sj_UserAddressID)
        val url = ApiConfig.delUserAddressUrl
        ServerApi.perform(url, map, JsonBaseCallbackA(listener, 100))
    }

    /**
     * 提现到微信钱包
     * @param UserID 用户ID
     * @param Money  提现金额
     */
    fun submitMoney(UserID: String,
                    Money: String,
                    listener: ApiListener<BaseModel<String>>) {
        // Money is passed through as the caller's string, with no parsing or range check here, so
        // the caller alone decides the amount's format.
        val map = ServerApi.signParams(mutableMapOf(),UserID,Money)
        map.put("UserID",UserID)
        map.put("Money",Money)
        // The request goes to ApiConfig.wxTransferUrl. The reply is typed as BaseModel<String>
        // through StringBaseCallback, a different class from the BaseStringCallback used by
        // sendSmsCode.
        val url = ApiConfig.wxTransferUrl
        ServerApi.perform(url, map, StringBaseCallback(listener, 100))
    }
}

package com.community.games.pulgins.user.api

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.app.model.BaseModel
import com.community.games.app.model.GameModel
import com.community.games.pulgins.user.model.AeardModel
import com.community.games.pulgins.user.model.WalletLogModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import java.io.File

// 用户模块的网络请求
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
        // These puts run after signParams, so a key it already put under the same name is
        // overwritten here. Every value put here is a String, so each one takes the first branch
        // below.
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

        // The url comes from ApiConfig. Changing it there changes every caller of addAddress.
        val url = ApiConfig.addUserAddressUrl
        // The method is fixed to GET, so only the else branch of the when below runs.
        val method = RequestMethod.GET
        // An empty Headers means this request sets no headers of its own.
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            // Classes are matched exactly with ==, not with is, so a subclass of File or Binary
            // matches none of the checks. A value whose class matches no check is left out of the
            // request, with no error.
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
            // This is the last check, so no continue is needed after it.
            if (valueClass == Binary::class.java) {
                builder.binary(entry.key, entry.value as Binary)
            }
        }
        // A new anonymous callback is made on each call, bound to this call's listener. Two
        // requests in flight therefore never report to each other's listener.
        val callback = object : BaseJsonCallback(listener,100){}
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
        // The address is picked by sj_UserAddressID. Unlike addAddress, no UserID key is put here.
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

        // The url comes from ApiConfig. Changing it there changes every caller of editAddress.
        val url = ApiConfig.editUserAddressUrl
        // The method is fixed to GET, as in addAddress, so only the else branch runs.
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            // The matching is the same exact-class matching as in addAddress. Unmatched values are
            // dropped without error.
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
        // This call reports through JsonBaseCallbackC, a different callback class from the one
        // addAddress uses, with the same listener and 100 arguments.
        val callback = object : JsonBaseCallbackC(listener,100){}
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
        // The paging values are Strings, so they take the String branch and go out as text, never
        // as numbers. They are sent as given, with no check that they are non-empty or numeric.
        params["UserID"] = UserID
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext

        val url = ApiConfig.walletHistoryUrl
        // The method is fixed to GET, so only the else branch runs.
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            // The matching is the same exact-class matching. The three values here are all
            // Strings, so none are dropped.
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
        // The listener here is typed to WalletLogModel, so WalletLogCallback hands back that
        // model, not a BaseModel wrapper.
        val callback = object : WalletLogCallback(listener,100){}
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
        // This is the only key put after signParams. An empty type is still sent as an empty
        // String.
        params["type"] = type

        // One list url serves every type. The category reaches the server only through the type
        // parameter.
        val url = ApiConfig.fruitGameListUrl
        // The method is fixed to GET, so only the else branch runs.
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
        // The listener here is typed to GameModel, and GameCallback carries it.
        val callback = object : GameCallback(listener,100){}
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
        // State is sent as given, with no check on its value. The paging values follow the same
        // rules as in getWalletLog.
        params["UserID"] = UserID
        params["pagefont"] = pagefont
        params["pagenext"] = pagenext
        params["State"] = State

        val url = ApiConfig.sjHebingAwardListUrl
        // The method is fixed to GET, so only the else branch runs.
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按值的类型添加请求参数
        for (entry in params.entries) {
            // The matching is the same exact-class matching. All four values are Strings and take
            // the first branch.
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
        // The listener here is typed to AeardModel, and AeardListCallback carries it.
        val callback = object : AeardListCallback(listener,100){}
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }
    }


}

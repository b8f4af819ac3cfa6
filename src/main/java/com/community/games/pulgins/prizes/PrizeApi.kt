/*
 * Builds signed query requests for the prize features, sends them through Kalle and hands the
 * results back to the caller's listener through small callback adapters. Each public method fills
 * a mutable map by passing selected raw values to ServerApi.signParams, then adds its own named
 * fields to the returned map. It copies that map into a Kalle Params builder according to each
 * value's type and sends the request to an ApiConfig URL. Every function fixes the method to GET,
 * so each request goes out through Kalle.get. The nested callback classes turn Kalle's lifecycle
 * events into OnHttpListener calls tagged with request code 100, and the callback class chosen
 * decides which model type the listener receives.
 */
package com.community.games.pulgins.prizes

import com.community.games.app.ApiConfig
import com.community.games.app.http.ApiListener
import com.community.games.app.http.RequestSigner
import com.community.games.app.http.ServerApi
import com.community.games.pulgins.prizes.entity.Prizes
import com.community.games.pulgins.prizes.model.ChallengeJGModel
import com.community.games.pulgins.prizes.model.ChallengeModel
import com.community.games.pulgins.user.model.ConsumeModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import com.yanzhenjie.kalle.simple.Callback
import com.yanzhenjie.kalle.simple.SimpleResponse
import pw.calretec.utils_lib.http.OnHttpListener
import java.io.File

object PrizeApi: RequestSigner() {


    //消费记录表
    fun fetchConsume(listener: ApiListener<ConsumeModel>){

        // The map is replaced by whatever signParams returns, so the named fields must be put
        // after signing, onto that returned map.
        var params =  mutableMapOf<String, Any>()
        //签名数据
        params = ServerApi.signParams(params,"1")
        // The same constant "1" that was passed to signParams is also sent as the Type field.
        params.put("Type", "1")

        val url = ApiConfig.consumptionListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按参数值的类型写入请求参数
        for ((key, value) in params) {
            // Dispatches on each value's runtime class. There is no else branch, so a value whose
            // class matches none of these is dropped from the request without any error. Every
            // named field put by this object is a String and takes the first branch.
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
        // The ApiListener is cast to OnHttpListener so the callback can forward to it, and every
        // event it reports carries request code 100.
        val callback = ConsumeCallback(listener as OnHttpListener<ConsumeModel>, 100)
        // Because method is fixed to GET above, only the else branch runs here, and the params go
        // out with Kalle.get.
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }

    }



    // 闯关接口
    fun drawPrize(prizesId: String, money: String, userId: String,gameId:String,towerId:String,adminId:String,userCouponId:String,usemoneytype:String,prizes: Prizes,listener: ApiListener<ChallengeModel>){

        // A ticket code other than "0" takes the ticket path, which has four fields, the phone
        // challenge URL and ChallengeTicketCallback. A code of "0" takes the user path below,
        // which adds the user, tower, admin, coupon and money-type fields.
        if (prizes.ticketCode != "0"){

            var params =  mutableMapOf<String, Any>()
            //签名数据
            params = ServerApi.signParams(params,prizesId,money,gameId,prizes.ticketCode.toString())
            // These four fields are the four values handed to signParams above, in the same order.
            // userId, towerId, adminId, userCouponId and usemoneytype are not sent on this path.
            params.put("PrizesID", prizesId)
            params.put("Money", money)
            params.put("GameID", gameId)
            params.put("TicketCode", prizes.ticketCode.toString())

            val url = ApiConfig.addNewChallengePhoneUrl
            val method = RequestMethod.GET
            val headers = Headers()
            val builder = Params.newBuilder()
            // 按参数值的类型写入请求参数
            for ((key, value) in params) {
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
            // Both paths use the same listener and both deliver a ChallengeModel; only the
            // callback class differs between them.
            val callback = ChallengeTicketCallback(listener as OnHttpListener<ChallengeModel>, 100)
            when (method) {
                RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
                RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
                RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
                else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            }

        }else{

            var params =  mutableMapOf<String, Any>()
            //签名数据
            params = ServerApi.signParams(params,prizesId,money,userId,gameId,towerId,adminId,userCouponId,usemoneytype)
            // Eight fields are sent, each one of the eight values signed above, in the same order.
            params.put("PrizesID", prizesId)
            params.put("Money", money)
            params.put("UserID", userId)
            params.put("GameID", gameId)
            params.put("TowerID", towerId)
            params.put("AdminID", adminId)
            params.put("UserCouponID", userCouponId)
            params.put("usemoneytype", usemoneytype)

            // The user path posts to a different endpoint than the ticket path, and its result is
            // reported through ChallengeResultCallback.
            val url = ApiConfig.addNewUserChallengeUrl
            val method = RequestMethod.GET
            val headers = Headers()
            val builder = Params.newBuilder()
            // 按参数值的类型写入请求参数
            for ((key, value) in params) {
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
            val callback = ChallengeResultCallback(listener as OnHttpListener<ChallengeModel>, 100)
            when (method) {
                RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
                RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
                RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
                else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            }

        }

    }

    // 机器上传参数返回信息 接口
    fun submitRaffleTicket(raffleTicketId: String, clientResult: String, pointsNow: String,prizesId: String,adminId: String,ticketCode: String, listener: ApiListener<ChallengeJGModel>) {

        // The same adminId and ticketCode test appears twice below: once to choose the signed
        // values and once to choose the URL. The two tests must stay identical so that each URL is
        // paired with its own signed set.
        var params =  mutableMapOf<String, Any>()
        //签名数据
        var url = ""
        // For example, adminId "3" with ticketCode "0" signs four values and later goes to
        // bmGetPrizesUrl. adminId "6", or any ticket code other than "0" such as "5", signs five
        // values including adminId and goes to /yy/getprizes.
        if (adminId != "6" && ticketCode == "0"){
            params = ServerApi.signParams(params,raffleTicketId,clientResult,pointsNow,prizesId)
        }else{
            params = ServerApi.signParams(params,raffleTicketId,clientResult,pointsNow,prizesId,adminId)
        }

        // AdminID is sent on both paths, even though on the first path it is not among the signed
        // values. ticketCode only steers the branches and is never sent itself.
        params.put("RaffleTicketID", raffleTicketId)
        params.put("ClientResult", clientResult)
        params.put("PointsNow", pointsNow)
        params.put("PrizesID", prizesId)
        params.put("AdminID", adminId)


        // url starts as an empty string, but both branches assign it before the request is built.
        if (adminId != "6" && ticketCode == "0"){
            url = ApiConfig.bmGetPrizesUrl
        }else{
            // This path is formed by appending a fixed path to apiBaseUrl instead of reading a
            // preset ApiConfig field.
            url = ApiConfig.apiBaseUrl + "/yy/getprizes"
        }

        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按参数值的类型写入请求参数
        for ((key, value) in params) {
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
        // The result reaches the listener as a ChallengeJGModel through its own callback class.
        val callback = ChallengeJGResultCallback(listener as OnHttpListener<ChallengeJGModel>, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }

    }

    //分享上报
    fun reportShare(id: String, userId: String, type: String,shareuserid: String, listener: ApiListener<ChallengeJGModel>) {

        var params =  mutableMapOf<String, Any>()
        //签名数据
        params = ServerApi.signParams(params,id,userId,type,shareuserid)

        // id, UserID, Type and shareuserid are sent with exactly the four values signed above, in
        // the same order.
        params.put("id", id)
        params.put("UserID", userId)
        params.put("Type", type)
        params.put("shareuserid", shareuserid)

        // The share report goes to changeCouponUrl and reuses the ChallengeJGModel listener type,
        // delivered through ChallengeJGShareCallback.
        val url = ApiConfig.changeCouponUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // 按参数值的类型写入请求参数
        for ((key, value) in params) {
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
        val callback = ChallengeJGShareCallback(listener as OnHttpListener<ChallengeJGModel>, 100)
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build()).perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build()).perform(callback)
        }

    }



    /**
     * Forwards each Kalle callback event of a consumption request to the listener, tagged with
     * requestCode. Because every call is a safe call, a null listener turns every event into a
     * no-op.
     */
    class ConsumeCallback(var listener: OnHttpListener<ConsumeModel>?, var requestCode: Int) :
        Callback<ConsumeModel, String>() {

        override fun onStart() {
            listener?.onStart(requestCode)
        }

        /**
         * Exceptions that Kalle reports for the request are passed on as onFailed, together with
         * the exception itself.
         */
        override fun onException(e: Exception) {
            listener?.onFailed(requestCode, e)
        }

        /**
         * A response is reported twice: first to onSaveLog, then to onSuccess, and both calls
         * carry succeed(). onSuccess is called even when succeed() is false, so the listener must
         * check that flag. The response is expected to be non-null, since !! throws on null.
         */
        override fun onResponse(response: SimpleResponse<ConsumeModel, String>?) {
            //保存日志
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        /**
         * Kalle's onEnd is forwarded under the listener's name onFinish.
         */
        override fun onEnd() {
            listener?.onFinish(requestCode)
        }
    }

    /**
     * Same forwarding as ConsumeCallback, typed to ChallengeModel, for the user path of drawPrize.
     */
    class ChallengeResultCallback(var listener: OnHttpListener<ChallengeModel>?, var requestCode: Int) :
        Callback<ChallengeModel, String>() {

        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onException(e: Exception) {
            listener?.onFailed(requestCode, e)
        }

        /**
         * As in every callback here, onSaveLog runs before onSuccess with the same response and
         * flag.
         */
        override fun onResponse(response: SimpleResponse<ChallengeModel, String>?) {
            //保存日志
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }
    }

    /**
     * Same forwarding for the ticket path of drawPrize. Its body matches ChallengeResultCallback,
     * so the two differ only in which class drawPrize hands to Kalle.
     */
    class ChallengeTicketCallback(var listener: OnHttpListener<ChallengeModel>?, var requestCode: Int) :
        Callback<ChallengeModel, String>() {

        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onException(e: Exception) {
            listener?.onFailed(requestCode, e)
        }

        override fun onResponse(response: SimpleResponse<ChallengeModel, String>?) {
            //保存日志
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }
    }

    /**
     * Same forwarding, typed to ChallengeJGModel, for the result submitted by submitRaffleTicket.
     */
    class ChallengeJGResultCallback(var listener: OnHttpListener<ChallengeJGModel>?, var requestCode: Int) :
        Callback<ChallengeJGModel, String>() {

        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onException(e: Exception) {
            listener?.onFailed(requestCode, e)
        }

        override fun onResponse(response: SimpleResponse<ChallengeJGModel, String>?) {
            //保存日志
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }
    }

    /**
     * Same forwarding, typed to ChallengeJGModel, for reportShare. A listener shared with
     * submitRaffleTicket receives the same request code 100 from both, so it cannot tell the two
     * apart by that code.
     */
    class ChallengeJGShareCallback(var listener: OnHttpListener<ChallengeJGModel>?, var requestCode: Int) :
        Callback<ChallengeJGModel, String>() {

        override fun onStart() {
            listener?.onStart(requestCode)
        }

        override fun onException(e: Exception) {
            listener?.onFailed(requestCode, e)
        }

        /**
         * A share report that comes back with succeed() false still reaches onSuccess, carrying
         * the false flag.
         */
        override fun onResponse(response: SimpleResponse<ChallengeJGModel, String>?) {
            //保存日志
            listener?.onSaveLog(requestCode, response!!, response.succeed())
            listener?.onSuccess(requestCode, response!!, response.succeed())
        }

        override fun onCancel() {
            listener?.onCancel(requestCode)
        }

        override fun onEnd() {
            listener?.onFinish(requestCode)
        }
    }
}

/*
 * Builds signed GET requests for prize, points and order data and performs them through Kalle with
 * typed callbacks. Every public method follows one pipeline: its raw arguments go in order to the
 * inherited signParams, and named fields are then written into the returned map. Each map entry is
 * copied into a Params builder according to its runtime class, and the request is performed with a
 * callback that relays events to the caller's listener. Method is fixed to GET and headers are
 * empty in every call, and the request code is always 100. The object declares no fields, so calls
 * share no state here.
 */
package com.community.games.app.http

import com.alibaba.fastjson.JSONObject
import com.community.games.app.ApiConfig
import com.community.games.app.model.BaseModel
import com.community.games.pulgins.prizes.entity.UserShop
import com.community.games.pulgins.prizes.model.ChallengeModel
import com.community.games.pulgins.prizes.model.PrizeSJZQListModel
import com.community.games.pulgins.prizes.model.PrizesModel
import com.community.games.pulgins.user.model.ExchangeRetrunModel
import com.community.games.pulgins.user.model.PointsHistoryListModel
import com.community.games.pulgins.user.model.UserConsumptionModel
import com.yanzhenjie.kalle.Binary
import com.yanzhenjie.kalle.Headers
import com.yanzhenjie.kalle.Kalle
import com.yanzhenjie.kalle.Params
import com.yanzhenjie.kalle.RequestMethod
import java.io.File

/**
 * signParams comes from RequestSigner. Each method calls it before writing any named field into
 * the map it returns.
 */
object PrizeApi : RequestSigner() {
    /**
     * Requests a page of prizes filtered by searchstr, delivered as PrizesModel. Example:
     * fetchPrizes(1, 10, "ring", "7") passes "1", "10", "ring", "7" to signParams, then sets
     * pagefont="1", pagenext="10", searchstr="ring", AdminID="7". All four go out as String params
     * of one GET.
     */
    fun fetchPrizes(
        fontpage: Int, nextpage: Int, searchstr: String, AdminID: String,
        listener: ApiListener<PrizesModel>
    ) {
        // The values are handed over as Strings in this fixed order. Reordering them changes what
        // signParams receives, while the keys written below stay the same.
        val signed = signParams(
            mutableMapOf(),
            fontpage.toString(), nextpage.toString(), searchstr, AdminID
        )
        // The page numbers go under pagefont and pagenext, not under the parameter names. These
        // assignments run after signParams, so they replace any entry of the same key it may have
        // put in the map.
        signed["pagefont"] = fontpage.toString()
        signed["pagenext"] = nextpage.toString()
        signed["searchstr"] = searchstr
        signed["AdminID"] = AdminID
        val url = ApiConfig.yyPhoneZsPrizesListUrl
        val method = RequestMethod.GET
        // Headers stay empty in every method, so everything the server receives travels as params.
        val headers = Headers()
        val builder = Params.newBuilder()
        // Every value this method writes is a String and takes the first branch. The when has no
        // else, so an entry whose runtime class matches no branch is left out of the request
        // without error.
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                // The numeric and Boolean branches re-parse the value's text into that type before
                // adding it. The File and Binary branches attach the value through builder.file or
                // builder.binary instead of as a plain field.
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        // Request code 100 is used by every method in this object, so a listener shared between
        // these calls cannot tell them apart by code.
        val callback = PrizesCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            // method is the constant GET set above, so the request goes out through Kalle.get with
            // the built params. If method were POST, PUT or DELETE, the same params would go
            // through Kalle.post.
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

    /**
     * Sends a challenge for a prize with seven String fields. They pass to signParams in declared
     * order and are then stored under keys spelled exactly like the parameters. The answer reaches
     * listener as a ChallengeModel through ChallengeCallback.
     */
    fun submitPrizeChallenge(
        PrizesID: String, Money: String, UserID: String,
        GameID: String, TowerID: String, AdminID: String, UserCouponID: String,
        listener: ApiListener<ChallengeModel>
    ) {
        // Money and UserCouponID pass through as given, so any formatting of amounts or coupon ids
        // is up to the caller.
        val signed = signParams(
            mutableMapOf(),
            PrizesID, Money, UserID, GameID, TowerID, AdminID, UserCouponID
        )
        signed["PrizesID"] = PrizesID
        signed["Money"] = Money
        signed["UserID"] = UserID
        signed["GameID"] = GameID
        signed["TowerID"] = TowerID
        signed["AdminID"] = AdminID
        signed["UserCouponID"] = UserCouponID
        val url = ApiConfig.yyAddNewUserChallengeUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        // Only String values reach this loop from the fields above, so each is added with
        // builder.add(key, String).
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        // Same fixed request code 100 as the other methods; ChallengeCallback only forwards
        // events, it does not inspect them.
        val callback = ChallengeCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

    /**
     * Loads the user's shop and reports it to the onLoad lambda instead of to an ApiListener.
     * Unlike the other methods, it works inside run on the map returned by signParams, so this
     * refers to that map.
     */
    fun fetchUserShop(UserID: String, AdminID: String, onLoad: (UserShop?) -> Unit) {
        signParams(mutableMapOf(), UserID, AdminID).run {
            // also returns the same map after adding UserID and AdminID, so headmap and this are
            // one object, not a copy.
            val headmap = this.also {
                it["UserID"] = UserID
                it["AdminID"] = AdminID
            }
            val url = ApiConfig.suYbUrl
            // A new UserShopListener is made per call, so each call reports to its own onLoad.
            val listener = UserShopListener(onLoad)
            val method = RequestMethod.GET
            val headers = Headers()
            val builder = Params.newBuilder()
            headmap.forEach {
                when (it.value::class.java) {
                    String::class.java -> builder.add(it.key, it.value.toString())
                    Int::class.java -> builder.add(
                        it.key,
                        it.value.toString().toInt()
                    )
                    Long::class.java -> builder.add(
                        it.key,
                        it.value.toString().toLong()
                    )
                    Boolean::class.java -> builder.add(
                        it.key,
                        it.value.toString().toBoolean()
                    )
                    Double::class.java -> builder.add(
                        it.key,
                        it.value.toString().toDouble()
                    )
                    Float::class.java -> builder.add(
                        it.key,
                        it.value.toString().toFloat()
                    )
                    Short::class.java -> builder.add(
                        it.key,
                        it.value.toString().toShort()
                    )
                    File::class.java -> builder.file(it.key, it.value as File)
                    Binary::class.java -> builder.binary(
                        it.key,
                        it.value as Binary
                    )
                }
            }
            // UserShopCallback expects an OnHttpListener<UserShopModel>, which UserShopListener
            // fulfils through ApiListener.
            val callback = UserShopCallback(listener, 100)
            // PUT and DELETE are sent through Kalle.post as well
            when (method) {
                RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                    .perform(callback)
                RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                    .perform(callback)
                RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                    .perform(callback)
                else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                    .perform(callback)
            }
        }
    }

    /**
     * Requests the user's buy order list as UserConsumptionModel. Here the page arguments are
     * already Strings and go under fontpage and nextpage. fetchPrizes and fetchPointsHistory
     * instead take Ints and use pagefont and pagenext.
     */
    fun fetchUserConsumption(
        UserID: String, fontpage: String, nextpage: String, AdminID: String,
        listener: ApiListener<UserConsumptionModel>
    ) {
        val signed = signParams(
            mutableMapOf(),
            UserID, fontpage, nextpage, AdminID
        )
        // As in every method, these named entries are written after signParams has already seen
        // the same values positionally.
        signed["UserID"] = UserID
        signed["fontpage"] = fontpage
        signed["nextpage"] = nextpage
        signed["AdminID"] = AdminID
        val url = ApiConfig.yyUserBuyOrderListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        val callback = ConsumptionCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

    /**
     * Requests a page of the user's points history. The Int page numbers are turned into text both
     * for signing and for storing. For example, 2 and 20 become "2" and "20" under pagefont and
     * pagenext and take the String branch below.
     */
    fun fetchPointsHistory(
        fontpage: Int, nextpage: Int, UserID: String, AdminID: String,
        listener: ApiListener<PointsHistoryListModel>
    ) {
        val signed = signParams(
            mutableMapOf(),
            fontpage.toString(), nextpage.toString(), UserID, AdminID
        )
        signed["pagefont"] = fontpage.toString()
        signed["pagenext"] = nextpage.toString()
        signed["UserID"] = UserID
        signed["AdminID"] = AdminID
        val url = ApiConfig.yyPointHistoryListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        val callback = PointsHistoryCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

    /**
     * Sends an exchange request for prize prizesId of the given type, delivered as
     * ExchangeRetrunModel via ExchangeCallback. For example, type 1 and prizesId 42 are signed as
     * "1" and "42" and stored as Type="1" and PrizesID="42".
     */
    fun exchangePrize(
        UserID: String, type: Int, prizesId: Int, AdminID: String,
        listener: ApiListener<ExchangeRetrunModel>
    ) {
        // AdminID is already a String, so toString yields the same text and signParams sees it
        // unchanged.
        val signed = signParams(
            mutableMapOf(),
            UserID, type.toString(), prizesId.toString(), AdminID.toString()
        )
        signed["UserID"] = UserID
        signed["Type"] = type.toString()
        signed["PrizesID"] = prizesId.toString()
        signed["AdminID"] = AdminID
        val url = ApiConfig.getPrizesPointUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        val callback = ExchangeCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

    /**
     * BuyOrderID is the only value signed and the only param sent. The result reaches listener as
     * BaseModel<JSONObject> through BuyOrderCallback, leaving the caller to read the JSON body.
     */
    fun queryBuyOrder(BuyOrderID: String, listener: ApiListener<BaseModel<JSONObject>>) {
        val signed = signParams(
            mutableMapOf(),
            BuyOrderID
        )
        signed["BuyOrderID"] = BuyOrderID
        val url = ApiConfig.getBuyPointUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        val callback = BuyOrderCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

    /**
     * Sends only UserID and no AdminID, unlike most other methods here. The list arrives as
     * PrizeSJZQListModel through PrizeListCallback with request code 100.
     */
    fun fetchPrizeList(UserID: String, listener: ApiListener<PrizeSJZQListModel>) {
        val signed = signParams(mutableMapOf(), UserID)
        signed["UserID"] = UserID
        val url = ApiConfig.adminPointsListUrl
        val method = RequestMethod.GET
        val headers = Headers()
        val builder = Params.newBuilder()
        signed.forEach {
            when (it.value::class.java) {
                String::class.java -> builder.add(it.key, it.value.toString())
                Int::class.java -> builder.add(
                    it.key,
                    it.value.toString().toInt()
                )
                Long::class.java -> builder.add(
                    it.key,
                    it.value.toString().toLong()
                )
                Boolean::class.java -> builder.add(
                    it.key,
                    it.value.toString().toBoolean()
                )
                Double::class.java -> builder.add(
                    it.key,
                    it.value.toString().toDouble()
                )
                Float::class.java -> builder.add(
                    it.key,
                    it.value.toString().toFloat()
                )
                Short::class.java -> builder.add(
                    it.key,
                    it.value.toString().toShort()
                )
                File::class.java -> builder.file(it.key, it.value as File)
                Binary::class.java -> builder.binary(it.key, it.value as Binary)
            }
        }
        val callback = PrizeListCallback(listener, 100)
        // PUT and DELETE are sent through Kalle.post as well
        when (method) {
            RequestMethod.POST -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.PUT -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            RequestMethod.DELETE -> Kalle.post(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
            else -> Kalle.get(url).setHeaders(headers).setParams(builder.build())
                .perform(callback)
        }
    }

}

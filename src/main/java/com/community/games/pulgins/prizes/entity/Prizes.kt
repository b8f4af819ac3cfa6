/*
 * Carries one prize record parsed by fastjson, where each annotated property is filled from the
 * JSON key written in its @JSONField, so a "PrizesName" key sets prizesName. Int and Double fields
 * keep 0 and strings keep null when their key is absent, so readers must expect zeros and nulls.
 * PhoneAllPrizesAdapter reads icon, prizesName, price and info to draw its list rows.
 */
package com.community.games.pulgins.prizes.entity

import com.alibaba.fastjson.annotation.JSONField

class Prizes {

    @JSONField(name = "AdminID")
    var adminID: String? = null

    @JSONField(name = "PrizesID")
    var prizesID: Int = 0

    @JSONField(name = "PrizesName")
    var prizesName: String? = null

    @JSONField(name = "PrizesTypeID")
    var prizesTypeID: String? = null

    @JSONField(name = "ProviderID")
    var providerID: String? = null

    /**
     * Holds a path, not a full URL, since the list adapter prefixes it with the admin base URL
     * before loading the image.
     */
    @JSONField(name = "Icon")
    var icon: String? = null

    @JSONField(name = "BigImg")
    var bigImg: String? = null

    @JSONField(name = "StartTime")
    var startTime: String? = null

    @JSONField(name = "EndTime")
    var endTime: String? = null

    /**
     * Parsed as a Double; when the key is absent it stays 0.0 and the list row shows ￥0.0.
     */
    @JSONField(name = "Price")
    var price: Double = 0.toDouble()

    @JSONField(name = "SortIndex")
    var sortIndex: String? = null

    @JSONField(name = "NeedPoint")
    var needPoint: Int = 0

    @JSONField(name = "Invented")
    var invented: Int = 0

    @JSONField(name = "PowerOdds")
    var powerOdds: String? = null

    @JSONField(name = "MoneyOdds")
    var moneyOdds: String? = null

    @JSONField(name = "UserConsume")
    var userConsume: String? = null

    /**
     * Kept as a String, unlike the Int read from the separate ConstPower key further down.
     */
    @JSONField(name = "CostPower")
    var costPower: String? = null

    @JSONField(name = "CoinIncome")
    var coinIncome: String? = null

    @JSONField(name = "State")
    var state: Int = 0

    @JSONField(name = "Contact")
    var contact: String? = null

    @JSONField(name = "Address")
    var address: String? = null

    @JSONField(name = "Info")
    var info: String? = null

    @JSONField(name = "Provider")
    var provider: String? = null

    @JSONField(name = "Size")
    var size: String? = null

    @JSONField(name = "GameTime")
    var gameTime: Int = 0

    @JSONField(name = "Difficult")
    var difficult: String? = null

    @JSONField(name = "PrizesOdds")
    var prizesOdds: String? = null

    @JSONField(name = "PrizesStock")
    var prizesStock: String? = null

    @JSONField(name = "CountCoefficient")
    var countCoefficient: String? = null

    @JSONField(name = "PrizesLevel")
    var prizesLevel: String? = null

    @JSONField(name = "SureContorl")
    var sureContorl: String? = null

    @JSONField(name = "Coloumns")
    var coloumns: String? = null

    @JSONField(name = "ExchangeType")
    var exchangeType: String? = null

    @JSONField(name = "ExchangeAdminID")
    var exchangeAdminID: String? = null

    @JSONField(name = "KDType")
    var KDType: Int = 0

    @JSONField(name = "KDPrice")
    var KDPrice: String? = null

    @JSONField(name = "TimeSpan")
    var timeSpan: String? = null

    @JSONField(name = "TimeSpanCount")
    var timeSpanCount: String? = null

    @JSONField(name = "Lucky")
    var lucky: String? = null

    /**
     * Its own JSON key, distinct from CostPower; parsed as an Int that stays 0 when absent.
     */
    @JSONField(name = "ConstPower")
    var constPower: Int = 0

    @JSONField(name = "PointsWin")
    var pointsWin: Int = 0

    @JSONField(name = "ChallengeMoney")
    var challengeMoney: Int = 0

    @JSONField(name = "PointsStart")
    var pointsStart: Int = 0

    @JSONField(name = "ChallengeYB")
    var challengeYB: Int = 0

    @JSONField(name = "ClashAdminID")
    var clashAdminID: String? = null

    @JSONField(name = "ClashPrizesID")
    var clashPrizesID: String? = null

    @JSONField(name = "F_PrizesID")
    var f_PrizesID: String? = null

    @JSONField(name = "EnterPrice")
    var enterPrice: String? = null

    @JSONField(name = "OrderList")
    var orderList: String? = null

    /**
     * This key and activityType's are written in lower camel case, unlike the other keys.
     */
    @JSONField(name = "connName")
    var connName: String? = null

    @JSONField(name = "ShowAdminID")
    var showAdminID: String? = null

    /**
     * Declared as a nullable Int, so besides its default 0 it can also hold null.
     */
    @JSONField(name = "activityType")
    var activityType: Int? = 0

    @JSONField(name = "ExchangeTime")
    var exchangeTime: String? = null

    @JSONField(name = "StoreName")
    var storeName: String? = null

    @JSONField(name = "PhoneStoreID")
    var phoneStoreID: String? = null

    @JSONField(name = "PhoneStoreName")
    var phoneStoreName: String? = null

    var addressname: String? = ""
    var sjOrderID: String? = "-1"      //  订单编号
    var x: String? = ""
    var y: String? = ""
    var userYHMoney: Int=0
    var userCouponID: String="" //优惠券ID
    var usemoneytype: Int=0
    var ticketCode: String? = "0"

}

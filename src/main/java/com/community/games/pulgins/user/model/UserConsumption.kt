package com.community.games.pulgins.user.model

class UserConsumption {
    /*      "UserID": 10211,
            "UserNickName": "",
            "AdminID": "10005",
            "AdminNickName": "",
            "Money": 9.8,
            "CreateTime": "2019-11-19 20:46:18",
            "BuyOrderID": "A5BE999D-0808-AA2D-76BD-688185DB45E1",
            "BuyOrderNum": "20191119204618"*/
    var UserID: String? = null
    var UserNickName: String? = null
    var AdminID: String? = null
    var adminNickName: String? = null
    var money: Double = 0.toDouble()
    var createTime: String? = null
    var BuyOrderID: String? = null
    var BuyOrderNum: String? = null


    /**
     * payType and state are nullable Ints, unlike the other numbers here, yet still start at 0
     * rather than null.
     */
    var payType: Int? = 0
    var state: Int? = 0
}

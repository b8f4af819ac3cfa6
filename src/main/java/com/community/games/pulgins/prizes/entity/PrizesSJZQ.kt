/*
 * Holds the mutable fields of a PrizesSJZQ record for PrizeSJZQModel and PrizeSJZQListModel; every
 * String starts empty and every nullable number starts at zero, not null.
 */
package com.community.games.pulgins.prizes.entity

class PrizesSJZQ {

    var coordinateX = 0.0

    var coordinateY = 0.0

    var points = 0

    var coloumns = ""

    var orderList = ""

    var nickName = ""

    var password = ""

    var account = ""

    var strJoin = ""

    var connName = ""

    var storeName = ""

    var mobilePhone = ""

    var pageIndex: Int? = 0

    var adminID: Int? = 0

    var sellerID: Int? = 0

    var IsAutoId: Boolean? = false

    var pageSize: Int? = 0

    var contact: String = ""

    var parentID: Int? = 0

    var state: Int? = 0

    var email: String = ""

    var businessAreaID: Int? = 0

    var createTime: String = ""

    var userInfo: String = ""

    var address: String = ""

    var BMWallet: Double? = 0.0

    var wallet: Double? = 0.0

    var role: Int? = 0

    var tableName = ""

    var adminMenuIDs = ""

    var strWhere = ""

    /**
     * Starts at -1, the only numeric field here that does not start at zero.
     */
    var sjtype = -1

    var primaryKey = ""

    var img = ""
}

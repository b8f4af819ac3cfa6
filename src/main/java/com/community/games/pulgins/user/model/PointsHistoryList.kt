/*
 * Holds one points-history record as plain mutable properties, mostly named after the keys in the
 * sample kept in the block comment. Nothing here checks or converts values.
 */
package com.community.games.pulgins.user.model

class PointsHistoryList {
    /*    "TableName": "",
    "PrimaryKey": "",
    "Coloumns": "",
    "IsAutoId": "",
    "PointsHistoryID": 10005,
    "UserID": 20016,
    "Type": 7,
    "Points": 20.0,
    "PointsNow": 20.0,
    "CreateTime": "2019-12-04 17:35:25",
    "connName": "",
    "PageIndex": "",
    "PageSize": "",
    "StoreName": "",
    "OrderList": "",
    "StrJoin": "",
    "StrWhere": ""*/
    var TableName: String? = null
    var PrimaryKey: String? = null
    var Coloumns: String? = null
    var IsAutoId: String? = null
    /**
     * PointsHistoryID, points and pointsNow are non-null numbers starting at 0, while most other
     * fields are nullable and start as null.
     */
    var PointsHistoryID: Int = 0

    var UserID: String? = null

    var Type: String? = null

    var points: Double = 0.0

    var pointsNow: Double = 0.0

    var connName: String? = null

    var PageIndex: String? = null

    var PageSize: String? = null
    var StoreName: String? = null
    var OrderList: String? = null
    var StrJoin: String? = null
    var StrWhere: String? = null
    //积分历史
    var createTime: String? = null
}

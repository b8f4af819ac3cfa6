/*
 * Holds one record as mutable properties that mirror the sample in the block comment. Fields never
 * assigned keep their defaults of 0 or null.
 */
package com.community.games.pulgins.user.model

class UserOrderDLItem {
    /*"DeliveryAddressID": "50",
    "DeliveryAddressName": "",
    "PrimaryKey": "",
    "Coloumns": "",
    "IsAutoId": "",
    "Phone": "",
    "State": "1",
    "Address": "",
    "connName": "",
    "PhoneStoreID": 10028*/
    var PhoneStoreID: Int = 0
    var DeliveryAddressID: Int = 0
    var DeliveryAddressName: String? = null
    var Phone: String? = null
    var address: String? = null
    var State: String? = null

    var PrimaryKey: String? = null

    var Coloumns: String? = null

    var IsAutoId: String? = null
    /**
     * AdminID, OrderList, X and Y have no counterpart in the sample above, so they keep 0 or null
     * until assigned.
     */
    var AdminID: Int = 0

    var connName: String? = null

    var OrderList: String? = null
    var X: String? = null
    var Y: String? = null
}

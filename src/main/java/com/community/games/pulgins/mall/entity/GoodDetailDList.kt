/*
 * Mutable holder whose deliveryAddressID starts at 0 and whose other fields, X and Y included, are
 * nullable Strings.
 */
package com.community.games.pulgins.mall.entity

class GoodDetailDList {
    var deliveryAddressID: Int=0
    var deliveryAddressName: String? = null
    var PhoneStoreID: String? = null
    var AdminID: String? = null
    var phone: String? = null
    var address: String? = null
    var State: String? = null
    var X: String? = null
    var Y: String? = null
}

package com.community.games.pulgins.mall.entity

class GoodDetailDList {
    /**
     * Defaults to 0, so 0 also stands for an unset ID.
     */
    var DeliveryAddressID: Int=0
    var DeliveryAddressName: String? = null
    var PhoneStoreID: String? = null
    var AdminID: String? = null
    var Phone: String? = null
    var Address: String? = null
    var State: String? = null
    var X: String? = null
    var Y: String? = null
}

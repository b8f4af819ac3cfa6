/*
 * Holds a goods type record with its ids, name, state, sort index and images; mySJ_GoodsTypeID is
 * an Int, but the other ids are nullable text.
 */
package com.community.games.pulgins.mall.entity

class MySHopType {

    var PhoneStoreID: String? = null
    var mySJ_GoodsTypeID: Int = 0
    var MybiggoodstypeID: String? = null
    var SJ_GoodsTypeID: String? = null
    var mySJ_GoodsTypeName: String? = null
    var CreateTime: String? = null
    var State: Int = 0
    var SortIndex: Int = 0
    var Surface: String? = null
    var BackgroundImg: String? = null
    var Format: String? = null
    var mySJ_GoodsTypeImg: String? = null
}

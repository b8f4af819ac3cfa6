/*
 * Holds one good's trade details as nullable text, prices and sales volume included, with its
 * Pmlistinfo list, so callers must parse numbers and handle null.
 */
package com.community.games.pulgins.mall.entity

//根据id查交易属性
class GoodslistByidEntity {

    var PhoneStoreID: String? = null
    var PhoneStoreName: String? = null
    var RecommendType: String? = null
    var SJ_GMoney_Now: String? = null
    var SJ_GMoney_Old: String? = null
    var SJ_GoodsID: String? = null
    var SJ_GoodsInfo: String?= null
    var SJ_GoodsName: String? = null
    var SJ_Goods_Icon: String? = null
    var SalesVolume: String? = null
    var Star: String? = null
    var meby: String? = null
    var mjby: String? = null
    var SJPromotioninfo: String? = null
    /**
     * Stays null, not empty, until a list is set.
     */
    var pmlistinfo: List<Pmlistinfo>? = null

}

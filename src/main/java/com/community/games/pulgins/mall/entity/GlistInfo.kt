/*
 * Mutable data holder with no behavior in which every field, even those named as prices, counts or
 * IDs, is a nullable String starting null, so callers must parse numbers themselves.
 */
package com.community.games.pulgins.mall.entity

class GlistInfo {
    var SJ_GoodsName: String? = null
    var SJ_GoodsID: String? = null
    var SJ_GoodsTypeID: String? = null
    var SJ_Goods_Content: String? = null
    var SJ_Goods_Icon: String? = null
    /**
     * Stored as text, so a null or non-numeric value needs handling before any arithmetic.
     */
    var SJ_GMoney_Now: String? = null
    var SJ_GMoney_Old: String? = null
    var RecommendType: String? = null
    var PhoneStoreName: String? = null
    var PhoneStoreID: String? = null
    var CreateTime: String? = null
    var Star: String? = null
    var State: String? = null
    var SJ_GoodsInfo: String? = null
    var MySJ_GoodsTypeID: String? = null
    var SalesVolume: String? = null
    var PublicIndex: String? = null
    var RecommendHome: String? = null
    var RecommendHome_s: String? = null
    var RecommendType_s: String? = null
    var CommentCount: String? = null
    var SellerID: String? = null
    /**
     * KDPrice, KDType and the fields from EmsPrice to ExchangeType reappear on GoodDetail with the
     * same names and String? types.
     */
    var KDPrice: String? = null
    var KDType: String? = null
    var AreaIndex: String? = null
    var RecommendHome_a: String? = null
    var RecommendType_a: String? = null
    var EmsPrice: String? = null
    var PYPrice: String? = null
    var SpPrice: String? = null
    var SurfaceIDs: String? = null
    var FormatIDs: String? = null
    var Unit: String? = null
    var Gift: String? = null
    var ExchangeType: String? = null
}

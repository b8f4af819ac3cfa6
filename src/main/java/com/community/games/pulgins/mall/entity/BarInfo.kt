/*
 * Mutable data holder with no behavior that repeats AllType's query-style String fields, StrWhere
 * through CreateTime; apart from SJ_GoodsZQID, every field is a nullable String starting null.
 */
package com.community.games.pulgins.mall.entity

class BarInfo {
    var isshowbar: String? = null
    /**
     * The only numeric field, an Int? starting at 0 rather than null.
     */
    var SJ_GoodsZQID: Int? = 0
    var Type: String? = null
    var SortIndex: String? = null
    var SJ_GoodsZQName: String? = null
    var State: String? = null
    var PhoneStoreID: String? = null
    var StoreName: String? = null
    var SJ_GoodsIDs: String? = null
    var SJ_GoodsZQImg: String? = null
    var isshowhomepage: String? = null
    var StrWhere: String? = null
    var PageSize: String? = null
    var PageIndex: String? = null
    var OrderList: String? = null
    var StrJoin: String? = null
    var Coloumns: String? = null
    var PrimaryKey: String? = null
    var TableName: String? = null
    var IsAutoId: String? = null
    var connName: String? = null
    var CreateTime: String? = null
}

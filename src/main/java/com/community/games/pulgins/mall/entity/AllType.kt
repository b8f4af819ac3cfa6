/*
 * Mutable data holder with no behavior; every String field starts null, while each Int? field
 * starts at 0.
 */
package com.community.games.pulgins.mall.entity

class AllType {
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
    /**
     * Nullable yet defaulting to 0, so an unset value and an assigned zero look the same.
     */
    var goodsBigTypeID: Int? = 0
    var typeName: String? = null
    var typeImg: String? = null
    var State: Int? = 0
    var SortIndex: Int? = 0
    var PhoneStoreID: String? = null
    var StoreName: String? = null
    var mybiggoodstypeID: Int? = 0
    var BackgroundImg: String? = null
}

/*
 * Holds a courier entry's id, name, normal price and weight, and over-weight price, plus paging
 * and query fields; numbers start at zero, Strings at null, IsAutoId at false.
 */
package com.community.games.pulgins.user.model

class KDList {
    var IsAutoId:Boolean=false
    var KuaiDeCode:String?=null
    var KuaiDeID:Int=0
    var KuaiDeName:String?=null
    var NormalPrice:Double=0.0
    var NormalWeight:Double=0.0
    var OrderList:String?=null
    var OverWPrive:Double=0.0
    var PageIndex:Int=0
    var PageSize:Int=0
    var PrimaryKey:String?=null
    var StoreName:String?=null
    var StrJoin:String?=null
    var StrWhere:String?=null
    var TableName:String?=null
    var connName:String?=null
}

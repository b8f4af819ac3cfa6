/*
 * Mostly nullable Strings; only outmoney is numeric, a Double starting at 0.0.
 */
package com.community.games.pulgins.user.model

class KDPrice {
    var fullmoney:String?=null
    var kdprice:String?=null
    var mj:String?=null
    var outmoney:Double=0.0
    var phonestoreid:String?=null
}

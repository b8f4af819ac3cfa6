package com.community.games.pulgins.user.model

/**
 * Every field except state is a nullable String, price and times included; state reads 0 when
 * never set.
 */
class Aeard {
    var address:String?=null
    var Contact:String?=null
    var CreateTime:String?=null
    var endTime:String?=null
    var exchangeCode:String?=null
    var GetPrizesState:String?=null
    var GetTime:String?=null
    var icon:String?=null
    var info:String?=null
    var IsBind:String?=null
    var KDCode:String?=null
    var KDCompany:String?=null
    var MyAwardID:String?=null
    var nickName:String?=null
    var price:String?=null
    var Prizes:String?=null
    var prizesID:String?=null
    var prizesName:String?=null
    var SJ_UserAddressID:String?=null
    var state:Int = 0
    var x:String?=null
    var y:String?=null
}

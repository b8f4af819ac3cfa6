package com.community.games.pulgins.user.model

/**
 * Every field except State is a nullable String, Price and times included; State reads 0 when
 * never set.
 */
class Aeard {
    var Address:String?=null
    var Contact:String?=null
    var CreateTime:String?=null
    var EndTime:String?=null
    var ExchangeCode:String?=null
    var GetPrizesState:String?=null
    var GetTime:String?=null
    var Icon:String?=null
    var Info:String?=null
    var IsBind:String?=null
    var KDCode:String?=null
    var KDCompany:String?=null
    var MyAwardID:String?=null
    var NickName:String?=null
    var Price:String?=null
    var Prizes:String?=null
    var PrizesID:String?=null
    var PrizesName:String?=null
    var SJ_UserAddressID:String?=null
    var State:Int = 0
    var X:String?=null
    var Y:String?=null
}

package com.community.games.pulgins.user.model

/**
 * Every field is a nullable String, even the codes, so callers must handle null.
 */
class Address {
    var Address:String?=null/*详细地址*/
    var Area:String?=null/*区（县）*/
    var AreaCode:String?=null
    var City:String?=null/*市（州）*/
    var CityCode:String?=null
    var Phone:String?=null/*手机号*/
    var PostCode:String?=null/*邮政编码*/
    var Province:String?=null/*省（区）*/
    var ProvinceCode:String?=null
    var RealName:String?=null/*收货人*/
    var SJ_UserAddressID:String?=null
    var State:String?=null
    var UserID:String?=null
}

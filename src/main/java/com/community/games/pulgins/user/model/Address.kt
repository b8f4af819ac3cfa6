/*
 * Models a delivery address: region names with codes, recipient, phone and ids, all nullable
 * Strings.
 */
package com.community.games.pulgins.user.model

import com.alibaba.fastjson.annotation.JSONField

class Address {
    var address:String?=null/*详细地址*/
    var area:String?=null/*区（县）*/
    var areaCode:String?=null
    var city:String?=null/*市（州）*/
    var cityCode:String?=null
    var phone:String?=null/*手机号*/
    var PostCode:String?=null/*邮政编码*/
    var province:String?=null/*省（区）*/
    var provinceCode:String?=null
    var realName:String?=null/*收货人*/
    /**
     * fastjson reads and writes this property under the JSON key SJ_UserAddressID, so renaming the
     * Kotlin property leaves that key unchanged.
     */
    @JSONField(name = "SJ_UserAddressID")
    var sj_UserAddressID:String?=null
    var State:String?=null
    var UserID:String?=null
}

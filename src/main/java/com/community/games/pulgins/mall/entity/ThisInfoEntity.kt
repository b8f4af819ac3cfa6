/*
 * Holds one shop's name and ID next to a single item's fields; every property is nullable and
 * defaults to null, so it builds with no arguments.
 */
package com.community.games.pulgins.mall.entity

data class ThisInfoEntity (
    //店铺
    var phoneName:String?=null,
    var phoneID:String?=null,
    //商品
    var boolean:Boolean?=null,
    var icon:String?=null,
    var name:String?=null,
    var guige:String?=null,
    var price:Double?=null,
    var num:Int?=null,
    var kucun:Int?=null,
    var basketID:String?=null,
    var kdPrice:Double?=null,
    var kdTpye:String?=null
)

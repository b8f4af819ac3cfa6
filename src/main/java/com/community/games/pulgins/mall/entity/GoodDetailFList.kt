package com.community.games.pulgins.mall.entity

class GoodDetailFList {
  var  MySJ_GoodsTypeID:String?=null
  /**
   * FormatID is 0 until set; MySJ_GoodsTypeID stays a nullable String.
   */
  var  FormatID:Int=0
  var  FormatName:String?=null
  var  connName:String?=null
}

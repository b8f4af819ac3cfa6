package com.community.games.pulgins.mall.entity

class GoodDetailFList {
  var  MySJ_GoodsTypeID:String?=null
  /**
   * formatID is 0 until set; MySJ_GoodsTypeID stays a nullable String.
   */
  var  formatID:Int=0
  var  formatName:String?=null
  var  connName:String?=null
}

/*
 * One consumption record; only consumptionID can be null, and consumptionName starts empty.
 */
package com.community.games.pulgins.user.model

class Consume {
    var consumptionID:String?=null
    var num:Int=0
    var price:Double=0.0
    var Type:Int=0
    var consumptionName:String=""
}

package com.community.games.pulgins.user.model

class Consume {
    var ConsumptionID:String?=null
    var Num:Int=0
    var Price:Double=0.0
    var Type:Int=0
    /**
     * Unlike the other fields in these models, this one is non-null and starts empty, never null.
     */
    var ConsumptionName:String=""
}

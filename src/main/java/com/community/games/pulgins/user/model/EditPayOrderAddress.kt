/*
 * Carries an order number plus KDPrice and Total_Price, both defaulting to 0.0.
 */
package com.community.games.pulgins.user.model

class EditPayOrderAddress{
    var KDPrice:Double=0.0
    var SJ_OrderNum:String?=null
    var Total_Price:Double=0.0
}

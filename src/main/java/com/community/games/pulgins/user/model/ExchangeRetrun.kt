/*
 * TicketNum is a nullable String; points and yb are Doubles defaulting to 0.0.
 */
package com.community.games.pulgins.user.model

class ExchangeRetrun{
    var TicketNum:String?=null
    var points:Double=0.0
    var yb:Double=0.0
}

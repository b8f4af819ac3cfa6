package com.community.games.pulgins.user.model

class CommentList{
    var Account:String?=null
    var CommentID:Int = 0
    var CommentText:String?=null
    var CreateTime:String?=null
    var SJ_GoodSID:Int = 0
    /**
     * Star is a Float starting at 0f, so fractional values fit; unset reads zero.
     */
    var Star:Float = 0f
}

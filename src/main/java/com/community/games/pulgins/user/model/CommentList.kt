package com.community.games.pulgins.user.model

class CommentList{
    var account:String?=null
    var CommentID:Int = 0
    var commentText:String?=null
    var createTime:String?=null
    var SJ_GoodSID:Int = 0
    /**
     * star is a Float starting at 0f, so fractional values fit; unset reads zero.
     */
    var star:Float = 0f
}

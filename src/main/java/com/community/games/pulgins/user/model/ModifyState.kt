/*
 * Wraps a single nullable Message string that stays null until set.
 */
package com.community.games.pulgins.user.model

class ModifyState{
    var Message:String?=null
}

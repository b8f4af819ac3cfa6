package com.community.games.pulgins.chat.entity

import org.litepal.crud.LitePalSupport

class Chat : LitePalSupport() {
    var ID: Long? = null
    var UserID: String? = null
    var ToUserID: String? = null
    var Account: String? = null
    var tAccount: String? = null
    var CreateTime: String? = null
    var Text: String? = null
    var tSimg: String? = null
    var Simg: String? = null
}

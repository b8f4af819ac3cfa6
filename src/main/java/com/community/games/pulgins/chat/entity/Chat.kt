/*
 * Database record, saved through LitePal, made of a nullable Long ID and nullable string fields
 * that start out null.
 */
package com.community.games.pulgins.chat.entity

import org.litepal.crud.LitePalSupport

class Chat : LitePalSupport() {
    var ID: Long? = null
    var userID: String? = null
    var toUserID: String? = null
    var account: String? = null
    var tAccount: String? = null
    var createTime: String? = null
    var text: String? = null
    var tSimg: String? = null
    var simg: String? = null
}

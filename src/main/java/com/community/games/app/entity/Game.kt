/*
 * Holds one game record for fastjson, where each @JSONField name sets the capitalised JSON key for
 * its property.
 */
package com.community.games.app.entity

import com.alibaba.fastjson.annotation.JSONField

class Game {
    @JSONField(name = "GameID")
    var gameID: Int? = 0
    @JSONField(name = "GameName")
    var gameName: String? = null
    @JSONField(name = "GameImg")
    var gameImg: String? = null
    @JSONField(name = "VersionCode")
    var versionCode: Int = 0
    @JSONField(name = "GameInfo")
    var gameInfo: String? = null
    @JSONField(name = "GamePackage")
    var gamePackage: String? = null
    @JSONField(name = "Downlordurl")
    var downlordurl: String? = null
    @JSONField(name = "GameTime")
    var GameTime: String? = null
}

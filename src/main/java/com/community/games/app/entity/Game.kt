package com.community.games.app.entity

import com.alibaba.fastjson.annotation.JSONField

/**
 * Each JSONField name is the exact key fastjson reads and writes, so renaming a property keeps the
 * JSON format.
 */
class Game {
    @JSONField(name = "GameID")
    var GameID: Int? = 0
    @JSONField(name = "GameName")
    var GameName: String? = null
    @JSONField(name = "GameImg")
    var GameImg: String? = null
    @JSONField(name = "VersionCode")
    var VersionCode: Int = 0
    @JSONField(name = "GameInfo")
    var GameInfo: String? = null
    @JSONField(name = "GamePackage")
    var GamePackage: String? = null
    /**
     * The JSON key is spelled Downlordurl, matching the property.
     */
    @JSONField(name = "Downlordurl")
    var Downlordurl: String? = null
    @JSONField(name = "GameTime")
    var GameTime: String? = null
}
